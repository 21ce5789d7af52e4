/*
 * Records mono 16-bit microphone audio into a growing byte buffer, up to a set duration. Open
 * sizes the AudioRecord and its notification period, Start begins capture, and each periodic
 * notification reads a chunk and appends it to the buffer. While recording is on, Stop and Close
 * only set request flags, and the next notification carries them out, so the stop or release can
 * come up to one period later. Stop(true) copies whatever audio has been gathered before it stops.
 */
package com.utility.jni;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;

public class SoundRecord
{
    static final String TAG = "SoundRecord";
    static final boolean TRACE = false;
 
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_FRAMESIZE = 2;
 
    private static int minbuffersize;
    private static int sizeofsoundbite;
    private static int sampleperiod;
    private static int maxbuffersize;
    private static ByteBuffer buffer;
    private static AudioRecord recorder = null;
    private static boolean isRecording = false;
    static boolean closeRequest = false;
    static boolean stopRequest = false;
    
    /**
     * Clears the pending request first; isRecording stays true if stop throws.
     */
    static void StopRecorder() {
        stopRequest = false;
        if (recorder != null) {
            try {
                recorder.stop();
                isRecording = false;
            }
            catch (IllegalStateException e) {
                Log.i(TAG, "Failed to STOP recorder");
            }
        }
    }
    
    /**
     * Stops first if still recording, then releases the recorder and drops it along with the
     * gathered audio, so Stop returns null afterwards.
     */
    static void ReleaseRecorder() {
        closeRequest = false;
        if (recorder != null) {
            try {
                if (isRecording) {
                    recorder.stop();
                    isRecording = false;
                }
            }
            catch (IllegalStateException e) {
                Log.i(TAG, "Failed to STOP recorder");
            }
            recorder.release();
            recorder = null;
            buffer = null;
        }
    }

    private static AudioRecord.OnRecordPositionUpdateListener updateListener = new AudioRecord.OnRecordPositionUpdateListener() {
        public void onMarkerReached(AudioRecord recorder) {
        }

        // A pending stop is handled before the close check, so when both are requested in one
        // notification, the recorder stops and then is released.
        public void onPeriodicNotification(AudioRecord recorder) {
            if (isRecording && stopRequest) {
                StopRecorder();
            }
            
            if (closeRequest) {
                ReleaseRecorder();
            }
            else if (isRecording) {
                short[] soundbite = new short[sizeofsoundbite];
                // Only the samples read are kept; an error code reads none.
                int shortsread = Math.max(recorder.read(soundbite, 0, sizeofsoundbite), 0);
                ByteBuffer bb = Utility.Shorts2ByteBuffer(soundbite);
                // Limits the converted bytes to the samples actually read, two bytes each.
                bb.limit(shortsread * RECORDER_FRAMESIZE);
                buffer.rewind();
                // Grows by copying. The old buffer is rewound, so put copies it from 0 to its
                // limit, and the new buffer ends exactly full, so its limit is the total byte
                // count; e.g. 4000 bytes held plus 1024 samples read gives 6048.
                int newsize = buffer.limit() + shortsread * RECORDER_FRAMESIZE;
                buffer = ByteBuffer.allocate(newsize).put(buffer).put(bb);
                // Capture stops at the first chunk that reaches maxbuffersize, so the total may
                // pass it by up to one chunk.
                if (newsize >= maxbuffersize) {
                    isRecording = false;
                    recorder.stop();
                }
            }
        }
    };

    public static boolean Open(int maxseconds, int samplerate) {
        boolean rv = false;
        stopRequest = false;
        closeRequest = false;
        // Traced for a minimum of 1024 bytes: the buffer is 4096 bytes, a chunk is 2048 samples,
        // and a notification comes every 1024 frames, half a chunk.
        minbuffersize = AudioRecord.getMinBufferSize(samplerate, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING) * 4;
        sizeofsoundbite = minbuffersize / 2;
        sampleperiod = sizeofsoundbite / 2;
        // The cap is in bytes, e.g. 10 seconds at 16000 Hz is 10 * 2 * 16000 = 320000.
        maxbuffersize = maxseconds * RECORDER_FRAMESIZE * samplerate;
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, samplerate, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, minbuffersize);
        // A recorder left uninitialised, e.g. with no microphone or no permission, is released.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            recorder = null;
        }
        if (recorder != null) {
            recorder.setRecordPositionUpdateListener(updateListener);
            recorder.setPositionNotificationPeriod(sampleperiod);
            buffer = ByteBuffer.allocate(0);
            rv = true;
        }
        return rv;
    }
    
    public static boolean Start() {
        boolean rv = false;
        if (recorder != null) {
            recorder.startRecording();
            rv = true;
            isRecording = true;
        }
        return rv;
    }

    /**
     * Returns null when there is no recorder or grab is false; otherwise the copy covers the
     * buffer up to its limit.
     */
    public static byte[] Stop(boolean grab) {
        byte [] rv = null;
        if (recorder != null) {
            if (buffer != null && grab) {
                rv = new byte[buffer.limit()];
                buffer.rewind();
                buffer.get(rv);
            }
            if (isRecording)
                stopRequest = true;
            else
                StopRecorder();
        }
        return rv;
    }

    public static void Close() {
        if (isRecording)
            closeRequest = true;
        else
            ReleaseRecorder();
    }
}
