/*
 * Builds one app-wide SoundPool on demand and preloads eleven short sounds, keyed 1 to 11. init
 * must run once before player or stop: it builds the pool, and load registers each raw resource
 * under its key. player plays a key and returns the stream id that stop takes. autoPause checks
 * for a missing pool; the other methods do not.
 */
package com.ml.bdm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ml.bdm.R;

import java.util.HashMap;

public class SoundPoolHelper {
    private Context mContext;
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> soundmap = new HashMap<>();

    @SuppressLint("StaticFieldLeak")
    private static SoundPoolHelper INSTANCE = null;

    private SoundPoolHelper(Context context) {
        // Keeps the application context, so the shared instance does not hold on to the caller's
        // activity.
        mContext = context.getApplicationContext();
    }

    public static SoundPoolHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SoundPoolHelper(context);
        }
        return INSTANCE;
    }

    public void init() {
        // At most 10 streams play at once; past that limit, SoundPool stops lower-priority streams
        // to make room.
        mSoundPool = new SoundPool (10, AudioManager.STREAM_MUSIC, 0);
        load();
    }

    public void load() {
        // load returns a sound id at once while decoding continues in the background, so a play
        // call made right after init may produce no sound.
        soundmap.put(1, mSoundPool.load(mContext, R.raw.cash_a_prize, 1));
        soundmap.put(2, mSoundPool.load(mContext, R.raw.big_gemstone, 1));
        soundmap.put(3, mSoundPool.load(mContext, R.raw.get_profit, 1));
        soundmap.put(4, mSoundPool.load(mContext, R.raw.tab, 1));
        soundmap.put(5, mSoundPool.load(mContext, R.raw.czy, 1));
        soundmap.put(6, mSoundPool.load(mContext, R.raw.buy, 1));
        soundmap.put(7, mSoundPool.load(mContext, R.raw.yz, 1));
        soundmap.put(8, mSoundPool.load(mContext, R.raw.lg, 1));
        soundmap.put(9, mSoundPool.load(mContext, R.raw.wzj, 1));
        soundmap.put(10, mSoundPool.load(mContext, R.raw.zj, 1));
        soundmap.put(11, mSoundPool.load(mContext, R.raw.lhjzd, 1));
    }

    // priority=1, rate=1.0，isLoop 为 true 时无限循环播放
    public int player(int id, boolean isLoop){
        // A key outside 1 to 11 gets null from the map, and unboxing it throws
        // NullPointerException. Both channels play at full volume, and the returned stream id (0
        // on failure) is what stop takes.
        return mSoundPool.play(soundmap.get(id), 1, 1, 1, isLoop ? -1 : 0, 1.0f);
    }

    public void stop(int streamId) {
        mSoundPool.stop(streamId);
    }

    public void autoPause() {
        // Pauses every active stream; SoundPool.autoResume restarts them.
        if (mSoundPool != null)  mSoundPool.autoPause();
    }
}
