/*
 * Wraps one static-mode AudioTrack as a numbered playback channel. WritePCM loads a clip and
 * places a marker at its end, and SoundPlay starts it; when the marker fires, the channel either
 * rewinds and replays or stops. Stopping overwrites the buffer with silence from shared zero
 * arrays, which Init must allocate before any stop. Index 1 gets a 16 MiB buffer and the music
 * mute flag; every other index gets 1 MiB and the effects flag.
 */
package com.utility.jni;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class SoundChannel extends AudioTrack implements AudioTrack.OnPlaybackPositionUpdateListener
{
    static final String TAG = "SoundChannel";
    static final boolean TRACE = false;
    static final int MUSIC_BUFFERSIZE = 16 * 1024 * 1024;
    static final int SOUND_BUFFERSIZE = 1 * 1024 * 1024;

    static short [] clearMusic = null;
    static short [] clearSound = null;
    
    public int GetIndex() { return index; }

    public void onMarkerReached (AudioTrack track) {
        // Loops by hand: the end marker pauses the track, since a playing one can't move its head,
        // then rewinds the head and restarts play.
        if (looping) {
            pause();
            setPlaybackHeadPosition(0);
            play();
        }
        else {
            SoundStop();
        }
    }

    public void onPeriodicNotification (AudioTrack track) {
    }
    
    static void Init() {
        // Zero-filled buffers written over a channel by ClearBuffer()
        clearMusic = new short[MUSIC_BUFFERSIZE / 2];
        clearSound = new short[SOUND_BUFFERSIZE / 2];
    }

    static void Kill() {
        clearMusic = null;
        clearSound = null;
    }

    /**
     * Rewinds, overwrites the whole static buffer with zeros and rewinds again, leaving the head
     * at frame 0 over silence.
     */
    void ClearBuffer() {
        short [] sb = (index == 1)?clearMusic:clearSound;
        
        reloadStaticData();
        setPlaybackHeadPosition(0);
        write(sb, 0, sb.length);
    
        reloadStaticData();
        setPlaybackHeadPosition(0);
    }

    /**
     * The buffer size is in bytes; framesize is bytes per frame, 2 for mono and 4 for stereo
     * 16-bit samples. The periodic notification is set to samplerate frames, one per second of
     * play.
     */
    SoundChannel(int index, int samplerate, boolean stereo) {
        super(AudioManager.STREAM_MUSIC,
              samplerate,
              stereo?AudioFormat.CHANNEL_OUT_STEREO:AudioFormat.CHANNEL_OUT_MONO,
              AudioFormat.ENCODING_PCM_16BIT,
              (index == 1)?MUSIC_BUFFERSIZE:SOUND_BUFFERSIZE,
              AudioTrack.MODE_STATIC);
        
        framesize = (stereo?2:1) * 2;
        this.index=index;
        this.stereo = stereo;
        this.samplerate = samplerate;
        setPlaybackPositionUpdateListener(this);
        setPositionNotificationPeriod(samplerate);
    }
    
    /**
     * Seconds played are head frames over sample rate, e.g. 66150 frames at 44100 Hz is 1.5 s.
     */
    public float GetPlayPosition() {
        return (float)getPlaybackHeadPosition() / samplerate;
    }
    
    /**
     * The marker sits at the clip's last frame, e.g. 8000 bytes of stereo data is 8000 / 4 = 2000
     * frames.
     */
    public void WritePCM(byte[] bytedata) {
        short [] pcmdata = Utility.Bytes2Shorts(bytedata);
        write(pcmdata, 0, pcmdata.length);            
        setPlaybackHeadPosition(0);
        setNotificationMarkerPosition(bytedata.length / framesize);
    }

    public void SoundPlay(boolean enableloop, int vol) {
        SoundVolume(vol);
        looping = enableloop;
        busy = true;
        play();
    }

    public boolean Playing() {
        return busy;
    }

    public void SoundStop() {
        try {
            stop();
        }
        catch (IllegalStateException e) {
            Log.i(TAG, String.format("Failed to STOP stound on channel %d",this.index));
        }
        
        ClearBuffer();
        busy = false;
    }

    public void UpdateVolume() {
        boolean mute = (index==1)?SoundObject.musicmute:SoundObject.fxmute;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setVolume(mute?0.0f:vlevel);
        }
        else {
            float l = mute?0.0f:vlevel;
            setStereoVolume(l, l);
        }
    }
    
    /**
     * vol is a percentage of AudioTrack's maximum gain, e.g. 50 gives half the maximum;
     * UpdateVolume then applies it, or 0 while the channel's mute flag is set.
     */
    public void SoundVolume(int vol) {
        vlevel = (AudioTrack.getMaxVolume() * vol) / 100.0f;
        UpdateVolume();
    }

    boolean looping;
    boolean busy;
    float vlevel;
    int samplerate;
    int index;
    int framesize;
    boolean stereo;
}
