/*
 * Reads the device's default orientation sensor and passes each reading to native code, remapped
 * to the current screen rotation. The constructor looks up the sensor and caches its reported
 * characteristics. onResume registers this object as the listener and onPause unregisters it, so
 * readings arrive only between those two calls. Each onSensorChanged keeps the latest values array
 * and sends a reordered, sign-adjusted triple through Gyro.SetGyroInfo.
 */
package com.utility.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import com.utility.jni.Core;
import com.utility.jni.Gyro;

public final class GyroClass implements SensorEventListener {
    static final String TAG = "GyroClass";
    static final boolean TRACE = false;
    private Sensor mGyro = null;
    private SensorManager mSensorManager = null;
    private float resolution;
    private float range;
    private float power;
    private float delayms;
    private float[] axisXYZ;

    public GyroClass() {
        // App.activity must already be set when this runs, because the sensor manager comes from
        // its system service.
        mSensorManager = (SensorManager) App.activity.getSystemService(Context.SENSOR_SERVICE);
        mGyro = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // If the device has no such sensor, these fields stay at zero and onResume and onPause do
        // nothing.
        if (mGyro != null) {
            resolution = mGyro.getResolution();
            range = mGyro.getMaximumRange();
            power = mGyro.getPower();
            delayms = mGyro.getMinDelay();
        }
    }

    public float[] getAxisXYZ() {
        return axisXYZ;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // This stores the event's own array, so getAxisXYZ returns the last reading without
        // remapping.
        axisXYZ = event.values;
        //rotate the axis to current device orientation
        switch (Core.GetDeviceOrientation()) {
            // At ROTATION_0, a reading of (1, 2, 3) is sent as (-2, 1, 3); a rotation value
            // outside these four sends nothing.
            case Surface.ROTATION_0:
                Gyro.SetGyroInfo(-axisXYZ[1], axisXYZ[0], axisXYZ[2]);
                break;
            case Surface.ROTATION_90:
                Gyro.SetGyroInfo(axisXYZ[2], axisXYZ[0], axisXYZ[1]);
                break;
            case Surface.ROTATION_180:
                // At ROTATION_180, a reading of (1, 2, 3) is sent as (2, 1, -3).
                Gyro.SetGyroInfo(axisXYZ[1], axisXYZ[0], -axisXYZ[2]);
                break;
            case Surface.ROTATION_270:
                Gyro.SetGyroInfo(-axisXYZ[2], axisXYZ[0], -axisXYZ[1]);
                break;
        }
    }


    public void onResume() {
        if (mGyro != null) {
            mSensorManager.registerListener(this, mGyro, SensorManager.SENSOR_DELAY_GAME);
        }

    }

    public void onPause() {
        if (mGyro != null) {
            mSensorManager.unregisterListener(this);
        }

    }


}
