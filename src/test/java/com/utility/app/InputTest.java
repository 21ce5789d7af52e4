/*
 * Checks input paths that end in the engine: the text box opened by Keyboard.Open, the soft
 * keyboard detector and the orientation sensor relay. Each is checked through the calls recorded
 * in Engine.calls.
 */
package com.utility.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.utility.jni.Keyboard;

import engine.Engine;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

public class InputTest extends Host {
    ViewGroup keyboardLayout() {
        // The layout holding the text box is the second child of the content view, after the GL
        // view set in onCreate.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    @Test
    public void editsNextAndEnterReachTheEngine() {
        EditText box = (EditText) keyboardLayout().getChildAt(0);
        // The last argument caps the text, so with 4 the text "abcdefg" is expected back as
        // "abcd". The second flag true gives the password variation, and false below gives email.
        Keyboard.Open(true, true, "ab", 4);
        idle();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("ab", box.getText().toString());
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, box.getInputType() & InputType.TYPE_MASK_VARIATION);
        Engine.calls.clear();
        box.setText("abcdefg");
        box.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // distinct() removes repeats, since the text may be reported more than once. Next is
        // expected as 16 and Enter as 17.
        assertEquals(List.of("Keyboard.SetTextInput(abcd)", "Keyboard.SetKeyboardInfo(16, 0)",
                "Keyboard.SetKeyboardInfo(17, 0)"), Engine.calls.stream().distinct().toList());
        Keyboard.Open(true, false, "", 8);
        idle();
        assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, box.getInputType() & InputType.TYPE_MASK_VARIATION);
        Keyboard.Close();
        idle();
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void softKeyboardShownAndHiddenIsReportedOnce() {
        Engine.calls.clear();
        // The heights trace the detector. 5000 sets the maximum, and 4000 is lower, so the
        // keyboard is open and 14 is reported. 3000 is still open and not reported again. 5000
        // closes it and reports 15, and the last 5000 changes nothing.
        for (int height : new int[] { 5000, 4000, 3000, 5000, 5000 }) {
            // forceLayout makes measure run onMeasure again even when the spec repeats.
            keyboardLayout().forceLayout();
            keyboardLayout().measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        assertEquals(List.of("Keyboard.SetKeyboardInfo(14, 0)", "Keyboard.SetKeyboardInfo(15, 0)"), Engine.calls);
    }

    @Test
    public void orientationAxesFollowTheDisplayRotation() {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        GyroClass gyro = new GyroClass();
        // onResume registers the gyro as a sensor listener and onPause removes it.
        gyro.onResume();
        Engine.calls.clear();
        float[] values = { 1, 2, 3 };
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, values).build());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(1);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, values).build());
        gyro.onPause();
        assertFalse(shadowOf(sensors).hasListener(gyro));
        // The values {1, 2, 3} are expected to reach the engine as (-2, 1, 3) at the default
        // rotation and as (3, 1, 2) after rotation 1.
        assertEquals(List.of("Gyro.SetGyroInfo(-2.0, 1.0, 3.0)", "Gyro.SetGyroInfo(3.0, 1.0, 2.0)"), Engine.calls);
    }
}
