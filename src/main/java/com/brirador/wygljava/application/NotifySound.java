/*
 * Plays the app's raw/news sound through one process-wide singleton holding a MediaPlayer. Each
 * playSound call releases the previous player first, so a second call cuts off the earlier sound
 * instead of mixing with it. The new player is then prepared asynchronously and started once it is
 * ready. The synchronized methods keep concurrent calls from sharing a half-built player.
 */
package com.brirador.wygljava.application;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 推送提示音: 播放应用自带的 raw/news (与通知渠道的提示音相同).
 */
public class NotifySound {
    private static NotifySound instance;
    private MediaPlayer player;

    public static synchronized NotifySound getInstance() {
        if (instance == null) {
            instance = new NotifySound();
        }
        return instance;
    }

    public synchronized void playSound(Context context) {
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            // Audio attributes must be set before preparing, so that the sound is routed as a
            // notification.
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/news"));
            player.setOnPreparedListener(MediaPlayer::start);
            // prepareAsync keeps the calling thread free, and the OnPrepared listener set above
            // starts playback.
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure is only logged, and no sound plays.
            e.printStackTrace();
        }
    }
}
