/*
 * Plays raw sound resources through one static MediaPlayer, once or looping, and stops or frees it
 * on request. playVoice and its looping overload play only when the tag_is_open_music preference
 * is true, which is its default. playVoiceLoop plays regardless. Any exception while creating or
 * starting a player is caught and printed.
 */
package com.ml.bdm.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.blankj.utilcode.util.SPUtils;

/**
 * @desc MediaPlayer 封装
 *
 *
 */
public class Mediapalyer {

    /**
     * Holds only the most recently created player. Each play call releases the one before, so
     * stopVoice and release reach the only live one.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * @desc 播放音乐文件
     */
    public static void playVoice(Context mContext, int resid) {

        try {
            // The preference is read on every call, so turning music off takes effect from the
            // next sound and does not stop one already playing.
            if (SPUtils.getInstance().getBoolean("tag_is_open_music", true)) {

                release();
                // MediaPlayer.create returns null when the resource cannot be prepared. start then
                // throws NullPointerException, which the catch prints, and the field stays null.
                mediaPlayer = MediaPlayer.create(mContext, resid);
                mediaPlayer.start();
                // The listener does nothing, so a finished player stays allocated until the next
                // play or release.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always plays, looping, with no preference check.
     */
    public static void playVoiceLoop(Context mContext, int resid) {

        try {
            release();
            mediaPlayer = MediaPlayer.create(mContext, resid);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @desc 播放音乐文件
     */
    public static void playVoice(Context mContext, int resid, boolean isLooping) {

        try {
            if (SPUtils.getInstance().getBoolean("tag_is_open_music", true)) {

                release();
                mediaPlayer = MediaPlayer.create(mContext, resid);
                mediaPlayer.start();
                // A new player does not loop by default, so with isLooping false the sound plays
                // once.
                if (isLooping) {
                    mediaPlayer.setLooping(true);
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @desc 结束音乐
     */
    public static void stopVoice() {

        // Keeps the player object; only release frees it and resets the field to null.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }


    }

    /**
     * @desc 结束音乐
     */
    public static void release() {

        // Stops and frees the player whatever the music preference, since playVoiceLoop ignores it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
