package com.utility.app;

import static org.junit.Assert.*;

import android.media.AudioManager;
import android.media.AudioRecord;

import com.utility.jni.SoundObject;
import com.utility.jni.SoundRecord;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

public class SoundTest extends Host {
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
        for (int i = 0; i < SoundObject.MAXCHANNELS - 1; i++)
            channels.add(SoundObject.Play(false, 50, PCM));
        assertEquals(Set.of(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), channels);
        assertEquals(0, SoundObject.Play(false, 50, PCM));
        assertTrue(SoundObject.Playing(2));
        assertTrue(SoundObject.SetVolume(2, 80));
        assertEquals(0f, SoundObject.GetCurrentPlayPosition(2), 0f);
        SoundObject.SetMute(true);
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
    public void anAudioRouteChangeStopsEveryChannel() {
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
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (short) 0x0102);
                return size;
            }
        });
        AudioRecord.OnRecordPositionUpdateListener listener = ReflectionHelpers.getStaticField(SoundRecord.class,
                "updateListener");
        assertTrue(SoundRecord.Open(3, 8000));
        AudioRecord recorder = ReflectionHelpers.getStaticField(SoundRecord.class, "recorder");
        assertTrue(SoundRecord.Start());
        listener.onPeriodicNotification(recorder);
        byte[] bite = SoundRecord.Stop(true);
        assertTrue(bite.length > 0);
        assertEquals(2, bite[0]);
        assertEquals(1, bite[1]);
        listener.onPeriodicNotification(recorder);
        SoundRecord.Start();
        for (int i = 0; i < 100; i++)
            listener.onPeriodicNotification(recorder);
        int recorded = SoundRecord.Stop(true).length;
        assertTrue(recorded >= 48000 && recorded < 48000 + bite.length);
        SoundRecord.Close();
        assertNull(SoundRecord.Stop(true));
    }
}
