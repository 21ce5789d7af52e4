/*
 * Checks the sound layer's playback channels and its recorder under Robolectric audio, each test
 * running between SoundObject.Init at 8000 and SoundObject.Kill. Playback reaches AudioDevice, the
 * AudioTrack shadow whose play head moves only when a test sets it, so positions and the
 * end-marker event are driven by hand. Recording tests script what ShadowAudioRecord's source
 * returns, open SoundRecord, and call its static position listener directly in place of the
 * periodic notifications a device would send. A shadow whose setup fails stands for a device whose
 * microphone can't be opened.
 */
package com.utility.app;

import static org.junit.Assert.*;

import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Parcel;

import com.utility.jni.SoundChannel;
import com.utility.jni.SoundObject;
import com.utility.jni.SoundRecord;

import engine.AudioDevice;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

public class SoundTest extends Host {
    /**
     * 400 zero bytes; silence is enough because only channel bookkeeping is checked, never the
     * sound itself.
     */
    static final byte[] PCM = new byte[400];

    @Before
    public void initSound() {
        assertTrue(SoundObject.Init(8000, true));
    }

    @After
    public void killSound() {
        SoundObject.Kill();
    }

    @Test
    public void effectsTakeEveryChannelButMusicAndStop() {
        Set<Integer> channels = new HashSet<Integer>();
        // MAXCHANNELS - 1 effects fill channels 2 to 12, eleven in all, leaving channel 1, which
        // music uses.
        for (int i = 0; i < SoundObject.MAXCHANNELS - 1; i++)
            channels.add(SoundObject.Play(false, 50, PCM));
        assertEquals(Set.of(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), channels);
        // With every effect channel taken, Play reports 0 rather than a channel.
        assertEquals(0, SoundObject.Play(false, 50, PCM));
        assertTrue(SoundObject.Playing(2));
        assertTrue(SoundObject.SetVolume(2, 80));
        // AudioDevice's head starts at 0 and nothing here moves it, so the position stays 0.
        assertEquals(0f, SoundObject.GetCurrentPlayPosition(2), 0f);
        SoundObject.SetMute(true);
        // Stopped while muted; afterwards the channel no longer plays and SetVolume rejects it,
        // while channels 0 and 13, outside 1 to 12, report not playing.
        SoundObject.Stop(2);
        assertFalse(SoundObject.Playing(2));
        assertFalse(SoundObject.SetVolume(2, 80));
        assertFalse(SoundObject.Playing(0));
        assertFalse(SoundObject.Playing(13));
        SoundObject.StopAll();
        assertFalse(SoundObject.Playing(12));
    }

    @Test
    public void musicPlaysOnChannelOne() {
        // MusicVolume before any music, and MusicMute after MusicStop, report false, so their true
        // results in between show a track was there to change.
        assertFalse(SoundObject.MusicVolume(50));
        assertEquals(1, SoundObject.MusicPlay(true, 100, PCM));
        assertTrue(SoundObject.MusicPlaying());
        assertTrue(SoundObject.MusicVolume(50));
        assertTrue(SoundObject.MusicMute(true));
        SoundObject.MusicStop();
        assertFalse(SoundObject.MusicPlaying());
        assertFalse(SoundObject.MusicMute(false));
    }

    @Test
    public void aLoopingSoundRewindsAtItsEndMarker() {
        int channel = SoundObject.Play(true, 50, PCM);
        // channelarray is indexed from 0 while channels number from 1, so channel n sits at n - 1.
        SoundChannel track = SoundObject.channelarray[channel - 1];
        AudioDevice device = Shadow.extract(track);
        // Puts the head at 400 / 4 = 100, the position this test treats as the clip's end, then
        // fires the marker callback as AudioTrack would on reaching it; a looping channel must
        // come back to 0 and keep playing.
        device.head = PCM.length / 4;
        track.onMarkerReached(track);
        assertEquals(0f, SoundObject.GetCurrentPlayPosition(channel), 0f);
        assertTrue(SoundObject.Playing(channel));
    }

    @Test
    public void anAudioRouteChangeStopsEveryChannel() {
        // CheckAudio runs before anything plays, and a Heartbeat with the route unchanged leaves
        // the channel playing; turning the wired headset on makes the next Heartbeat stop it
        // without an engine ReInit.
        SoundObject.CheckAudio();
        int channel = SoundObject.Play(true, 50, PCM);
        SoundObject.Heartbeat();
        assertTrue(SoundObject.Playing(channel));
        activity.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        SoundObject.Heartbeat();
        assertFalse(SoundObject.Playing(channel));
        assertFalse(called("SoundObject.ReInit()"));
    }

    @Test
    public void recordingGrabsLittleEndianPcmUpToMaxSeconds() {
        // Every read fills the buffer with 0x0102, so little-endian output starts with byte 2,
        // then byte 1.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (short) 0x0102);
                return size;
            }
        });
        // Read from SoundRecord's static field before Open; the test calls it by hand in place of
        // the recorder's periodic notifications.
        AudioRecord.OnRecordPositionUpdateListener listener = ReflectionHelpers.getStaticField(SoundRecord.class,
                "updateListener");
        assertTrue(SoundRecord.Open(3, 8000));
        AudioRecord recorder = ReflectionHelpers.getStaticField(SoundRecord.class, "recorder");
        assertTrue(SoundRecord.Start());
        listener.onPeriodicNotification(recorder);
        // bite is what a single notification read, used below as the margin allowed past the cap.
        byte[] bite = SoundRecord.Stop(true);
        assertTrue(bite.length > 0);
        assertEquals(2, bite[0]);
        assertEquals(1, bite[1]);
        listener.onPeriodicNotification(recorder);
        SoundRecord.Start();
        for (int i = 0; i < 100; i++)
            listener.onPeriodicNotification(recorder);
        int recorded = SoundRecord.Stop(true).length;
        // Open(3, 8000) caps a recording at 3 s × 8000 samples × 2 bytes = 48000 bytes; 100
        // notifications must reach the cap, and the total may pass it by less than one
        // notification's read.
        assertTrue(recorded >= 48000 && recorded < 48000 + bite.length);
        SoundRecord.Close();
        // After Close, Stop gives null instead of data.
        assertNull(SoundRecord.Stop(true));
    }

    @Test
    public void aShortOrFailedReadKeepsOnlyTheSamplesRead() {
        // The first read returns 10 shorts and the second fails; 10 shorts make 20 bytes and the
        // failed read adds none.
        int[] reads = { 10, AudioRecord.ERROR_INVALID_OPERATION };
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int read;

            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return reads[read++];
            }
        });
        AudioRecord.OnRecordPositionUpdateListener listener = ReflectionHelpers.getStaticField(SoundRecord.class,
                "updateListener");
        assertTrue(SoundRecord.Open(3, 8000));
        AudioRecord recorder = ReflectionHelpers.getStaticField(SoundRecord.class, "recorder");
        SoundRecord.Start();
        listener.onPeriodicNotification(recorder);
        listener.onPeriodicNotification(recorder);
        assertEquals(20, SoundRecord.Stop(true).length);
        // The script holds only two results, so a read on this notification after Stop would run
        // past it.
        listener.onPeriodicNotification(recorder);
        SoundRecord.Close();
    }

    /** A device whose microphone can't be opened. */
    @Implements(AudioRecord.class)
    public static class NoMicrophone {
        /**
         * Reports 1024 bytes so AudioRecord.getMinBufferSize succeeds and only native_setup below
         * fails.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int format) {
            return 1024;
        }

        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int format, int bufferSize, int[] session, Parcel source, long nativeRecord,
                int maxSharedAudioHistoryMs, int halInputFlags) {
            // A setup that returns AudioRecord.ERROR leaves the AudioRecord uninitialized.
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void withNoMicrophoneOpenFailsAndNothingStarts() {
        // Open must fail, and Start after a failed Open must fail too.
        assertFalse(SoundRecord.Open(3, 8000));
        assertFalse(SoundRecord.Start());
    }
}
