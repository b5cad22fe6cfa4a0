/*
 * Plays one audio file at a time through a single static MediaPlayer shared by all callers, and
 * exposes its duration, position, seeking, pause and resume. playSound creates or reuses the
 * player, records the duration once playback has started, and releases the player when playback
 * completes or setup fails. release nulls the field, so the next playSound builds a fresh player.
 * getDuration(String) measures a file with its own short-lived player and leaves the shared state
 * alone.
 */
package com.welvivik.motorcade.modules.subscribe.logic;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.welvivik.foundation.log.LogUtil;

import java.io.IOException;

public class MediaPlayerOperation {

    private static final String TAG = "MediaPlayerOperation";

    /**
     * Null until the first playSound and again after release; every method that touches it checks
     * for null first.
     */
    private static MediaPlayer mPlayer;
    // 记录录音文件的总时长
    private static int mediaPlayerDuration = 0;
    // 记录播放器是否属于暂停状态
    private static boolean isPause = false;

    public static void playSound(String filePath) {
        // Calling again while a sound plays resets the same player, which stops the earlier sound
        // before the new source is set.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mPlayer.reset();//重置音频播放器
                    return false;
                }
            });
        } else {
            mPlayer.reset();//重置音频播放器
        }
        // Cleared first so getDuration reports 0 if setup below fails before the duration is read.
        mediaPlayerDuration = 0;
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            mPlayer.start();
            mediaPlayerDuration = mPlayer.getDuration();
            // On completion the player is released and the field nulled. After that
            // getPlayerPosition returns 0, and seekTo, pause and resume do nothing until the next
            // playSound.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.d(TAG, "播放完成");
                    release();
                }
            });
            LogUtil.d(TAG, "mediaPlayerDuration" + mediaPlayerDuration);
        } catch (IllegalArgumentException e) {
            // Each failure path detaches the completion listener before releasing, then drops the
            // player so the next playSound starts from a new instance.
            mPlayer.setOnCompletionListener(null);
            release();
            e.printStackTrace();
        } catch (SecurityException e) {
            mPlayer.setOnCompletionListener(null);
            release();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            mPlayer.setOnCompletionListener(null);
            release();
            e.printStackTrace();
        } catch (IOException e) {
            mPlayer.setOnCompletionListener(null);
            release();
            e.printStackTrace();
        }
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public static int getDuration() {
        return mediaPlayerDuration;
    }

    /**
     * Returns 0 whenever nothing is playing, including while paused, so a paused position cannot
     * be read here.
     */
    public static long getPlayerPosition() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Returns the file's length in milliseconds, or 0 if the file cannot be set or prepared. The
     * temporary player is released in every case.
     */
    public static int getDuration(String filePath) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        int result = 0;
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            result = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return result;
    }

    public static void seekTo(int msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }

    //暂停播放
    public static void pause() {
        // Only a player that is playing can be paused. The flag lets resume tell a player paused
        // here from one that is stopped or was never started.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPause = true;
        }
    }

    //重新播放
    public static void resume() {
        if (mPlayer != null && isPause == true) {
            mPlayer.start();
            isPause = false;
        }
    }
}
