package com.utility.jni;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Engine callbacks for ads and HTTP, and 16-bit PCM conversions in little-endian order.
 */
public final class Utility {

	public native static void AdCallback(int adloc, String msg);

	public native static void HttpCallback(byte[] data, int length, long httpcb, long userparam);

	/**
	 * Two bytes per sample; an odd last byte is dropped.
	 */
	public static short[] Bytes2Shorts(byte[] bytedata) {
		// For example, 5 bytes give 2 shorts. The bytes 0x01, 0x02 read as 0x0201.
		short[] rv = new short[bytedata.length / 2];
		ByteBuffer.wrap(bytedata).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(rv);
		return rv;
	}

	/**
	 * The buffer is returned at position 0, ready to read.
	 */
	public static ByteBuffer Shorts2ByteBuffer(short[] shortdata) {
		ByteBuffer rv = ByteBuffer.allocate(shortdata.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		// The short view has its own position, so rv stays at position 0 with its limit at full
		// length.
		rv.asShortBuffer().put(shortdata);
		return rv;
	}
}
