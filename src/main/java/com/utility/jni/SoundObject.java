/*
 * Manages a fixed pool of twelve SoundChannels addressed by 1-based number. Channel 1 is reserved
 * for music, and channels 2 to 12 are handed out round-robin for sound effects. Init must run
 * first, because the channel methods dereference channelarray entries. The public methods that
 * take a channel number act only on a busy channel and otherwise do nothing. CheckAudio, reached
 * through Heartbeat, watches the audio output route and stops or reinitialises audio when the
 * route changes.
 */
package com.utility.jni;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class SoundObject
{
    static final String TAG = "SoundObject";
    static final boolean TRACE = false;
	
    private static final int AUDIO_INIT = -1;
    private static final int AUDIO_NONE = 0;
    private static final int AUDIO_BLUETOOTH = 1;
    private static final int AUDIO_SPEAKER = 2;
    private static final int AUDIO_HEADPHONE = 3;
    static public final int MAXCHANNELS = 12;
    
    private static int gAudio = AUDIO_INIT;
    private static int nextchannel = 1;
    public static SoundChannel [] channelarray = new SoundChannel [MAXCHANNELS];
    public static boolean fxmute = false;
    public static boolean musicmute = false;
    
    static native void ReInit();

    static public boolean Init(int samplerate, boolean stereo) {
        SoundChannel.Init();
        for (int i=0 ; i<MAXCHANNELS ; i++) {
            channelarray[i] = new SoundChannel(i+1,samplerate,stereo);
        }
        return true;
    }
    
    /**
     * SoundChannel.Kill comes last because each SoundStop here clears its buffer from the zero
     * arrays that Kill frees.
     */
    static public void Kill() {
        StopAll();
        for (int i=0 ; i<MAXCHANNELS ; i++) {
            channelarray[i].SoundStop();
            channelarray[i].release();
            channelarray[i] = null;
        }
        SoundChannel.Kill();
    }
    
    /**
     * Maps 1-based channel numbers to array slots, e.g. 1 gives channelarray[0]; anything outside
     * 1 to MAXCHANNELS gives null.
     */
    static SoundChannel GetChannel(int index) {
        return (index > 0 && index <= MAXCHANNELS)?channelarray[index-1]:null;
    }
    
    static SoundChannel ValidChannel(int index) {
        return (index > 0 && index <= MAXCHANNELS && channelarray[index-1].busy)?channelarray[index-1]:null;
    }
    
    /**
     * nextchannel cycles through slots 1 to 11 and wraps back to 1, so slot 0, the music channel,
     * is never handed out; e.g. at nextchannel 11, slot 11 (channel 12) is tried and the next try
     * starts at slot 1. Twelve tries cover every effect slot, and null means all of them are busy.
     */
    static SoundChannel GetAvailableChannel() {
        for (int i=0 ; i<MAXCHANNELS ; i++) {
            int c = nextchannel++;
            if (nextchannel >= MAXCHANNELS)
                nextchannel = 1;
            if (!channelarray[c].busy) {
                return channelarray[c];
            }
        }
        return null;
    }

/* Use these */
    static public boolean Playing(int channel) {
        boolean rv = false;
        SoundChannel sc = ValidChannel(channel);
        if (sc != null)
            rv = sc.Playing();
        return rv;
    }
    
    /**
     * Returns the 1-based channel number used, or 0 when every effect channel is busy.
     */
    static public int Play(boolean looping, int vol, byte[] bytedata) {
        int rv = 0;
        SoundChannel sc = GetAvailableChannel();
        if (sc != null) {
            sc.WritePCM(bytedata);
            sc.SoundPlay(looping, vol);
            rv = sc.GetIndex();
        }
        return rv;
    }
        
    static public void StopAll() {
        for (int i=0 ; i<MAXCHANNELS;i++) {
            if (channelarray[i].busy)
                channelarray[i].SoundStop();
        }
    }
    
    static public float GetCurrentPlayPosition(int channel) {
        float rv = 0.0f;
        SoundChannel sc = ValidChannel(channel);
        if (sc != null)
            rv = sc.GetPlayPosition();
        return rv;
    }

    static public void Stop(int channel) {
        SoundChannel sc = ValidChannel(channel);
        if (sc != null)
            sc.SoundStop();
    }

    static public boolean SetVolume(int channel, int vol) {
        boolean rv = false;
        SoundChannel sc = ValidChannel(channel);
        if (sc != null) {
            sc.SoundVolume(vol);
            rv = true;
        }
        return rv;
    }
    
    /**
     * Sets only the effects flag, and the loop starts at slot 1 so the music channel is left
     * alone; idle channels pick up the flag when SoundPlay next sets their volume.
     */
    static public void SetMute(boolean tf) {
        fxmute = tf;
        for (int i = 1 ; i < MAXCHANNELS ; ++i) {
            if (channelarray[i].busy)
                channelarray[i].UpdateVolume();
        }
    }

    /**
     * Routes are checked in priority order: Bluetooth A2DP, speakerphone, wired headset, otherwise
     * normal. gAudio starts at AUDIO_INIT, so the first call always counts as a change. On a
     * change, devices below API 16 get a native ReInit and newer ones stop every channel.
     */
    static public void CheckAudio() {
        AudioManager am = (AudioManager)com.utility.app.App.activity.getSystemService(Context.AUDIO_SERVICE);
        
        int old = gAudio;
        if (am.isBluetoothA2dpOn()) {
            if (gAudio != AUDIO_BLUETOOTH) {
                gAudio = AUDIO_BLUETOOTH;
                Log.i(TAG,"CheckAudio() Switching to Bluetooth");
            }
        }
        else if (am.isSpeakerphoneOn()) {
            if (gAudio != AUDIO_SPEAKER) {
                gAudio = AUDIO_SPEAKER;
                Log.i(TAG,"CheckAudio() Switching to Speaker");
            }
        }
        else if (am.isWiredHeadsetOn()) {
            if (gAudio != AUDIO_HEADPHONE) {
                gAudio = AUDIO_HEADPHONE;
                Log.i(TAG,"CheckAudio() Switching to Headsets");
            }
        }
        else {
            if (gAudio != AUDIO_NONE) {
                gAudio = AUDIO_NONE;
                Log.i(TAG,"CheckAudio() Switching to normal audio");
            }
        }
        if (old != gAudio) {
            if (Core.Limited())
                ReInit();
            else
                StopAll();
        }
    }
    
    static public void Heartbeat() {
        CheckAudio();
    }
    
    /**
     * Uses GetChannel rather than ValidChannel, so music starts on channel 1 whether or not that
     * channel is already busy.
     */
    static public int MusicPlay(boolean looping, int vol, byte[] bytedata) {
        int rv = 0;
        SoundChannel sc = GetChannel(1);
        if (sc != null) {
            sc.WritePCM(bytedata);
            sc.SoundPlay(looping, vol);
            rv = sc.GetIndex();
        }
        return rv;
   }

    static public void MusicStop() {
        SoundChannel sc = ValidChannel(1);
        if (sc != null)
            sc.SoundStop();
    }

    static public boolean MusicPlaying() {
        boolean rv = false;
        SoundChannel sc = ValidChannel(1);
        if (sc != null)
            rv = sc.Playing();
        return rv;
    }
    
    /**
     * The flag is stored even while music is idle, and SoundPlay applies it on the next play; true
     * is returned only when a busy track was updated.
     */
    static public boolean MusicMute(boolean Enabled) {
        boolean rv = false;
        musicmute = Enabled;
        if (channelarray[0].busy) {
            rv = true;
            channelarray[0].UpdateVolume();
        }
        return rv;
    }
    
    /**
     * Ignored while music is idle, since MusicPlay sets its own volume.
     */
    static public boolean MusicVolume(int vol) {
        boolean rv = false;
        if (channelarray[0].busy) {
            rv = true;
            channelarray[0].SoundVolume(vol);
        }
        return rv;
    }
}
