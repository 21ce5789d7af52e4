package engine;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the audio device: Robolectric's AudioTrack takes no 16-bit PCM, so a static track
 * could never play; here every short written is taken. The play head stays where it was set; a
 * test moves it as playing would.
 */
@Implements(AudioTrack.class)
public class AudioDevice extends ShadowAudioTrack {
    public int head;

    @Implementation
    protected int native_set_position(int position) {
        head = position;
        return AudioTrack.SUCCESS;
    }

    /**
     * The head stays put unless set, unlike a playing AudioTrack.
     */
    @Implementation
    protected int getPlaybackHeadPosition() {
        return head;
    }

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        return size;
    }
}
