/*
 * Static helper that takes or releases transient audio focus on the music stream, so other
 * playback is asked to pause while the app needs quiet.
 */
package com.brirador.learn.utils;

import android.content.Context;
import android.media.AudioManager;

public class MediaUtils {

    private MediaUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 静音音频焦点
     *
     * @param mute 是否开启静音
     */
    public static boolean muteAudioFocus(Context context, boolean mute) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            // With a null listener, the app gets no callback when focus changes.
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            // Returns true only when the release is granted.
            int result = am.abandonAudioFocus(null);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

}
