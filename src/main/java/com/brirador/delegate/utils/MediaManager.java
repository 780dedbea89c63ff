/*
 * Keeps at most one MediaPlayer in a static field. playSound releases any earlier player, then
 * creates, prepares and starts a new one on the calling thread. isPause records whether this class
 * paused the player, so resume restarts only a player that pause stopped.
 */
package com.brirador.delegate.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The one player of recorded audio: a new sound stops the one playing, and a screen pauses and
 * resumes it with its own lifecycle.
 */
public class MediaManager {

    private static MediaPlayer sMediaPlayer;
    private static boolean isPause;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) throws IOException {
        release();
        sMediaPlayer = new MediaPlayer();
        sMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        sMediaPlayer.setOnCompletionListener(onCompletionListener);
        sMediaPlayer.setDataSource(filePath);
        // If setDataSource or prepare throws, the new player stays in the field unstarted until
        // the next release.
        sMediaPlayer.prepare();
        sMediaPlayer.start();
        isPause = false;
    }

    public static void pause() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (sMediaPlayer != null && isPause) {
            sMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            // With the field cleared, pause and resume do nothing until the next playSound.
            sMediaPlayer = null;
        }
    }
}
