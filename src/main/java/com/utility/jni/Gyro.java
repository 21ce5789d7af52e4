/*
 * Declares one native method that hands three float values, x, y and z, to the native library.
 */
package com.utility.jni;

public final class Gyro {
	public native static void SetGyroInfo(float x, float y, float z);
}
