/*
 * Keeps one shared ExoPlayer and plays raw audio resources on it, once or looping. getInstance
 * builds it on first use. Each play call prepares a new source on the same player, which replaces
 * what was playing. release frees the player and clears the shared instance, so the next
 * getInstance builds a new one. The manager registers itself as the player's event listener.
 */
package com.ml.bdm.utils;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

public class ExoPlayerManager implements Player.EventListener {


    private Context mContext;
    private SimpleExoPlayer currentPlayer;

    /**
     * Set by getInstance and reset to null by release.
     */
    public static ExoPlayerManager mExoPlayerManager;

    private static final Object syncLock = new Object();

    /**
     * The context from the first call is kept for the instance's lifetime; contexts passed on
     * later calls are ignored until release clears the instance.
     */
    public static ExoPlayerManager getInstance(Context context) {
        if (mExoPlayerManager == null) {
            synchronized (syncLock) {
                if (mExoPlayerManager == null) {
                    mExoPlayerManager = new ExoPlayerManager(context);
                }
            }
        }
        return mExoPlayerManager;
    }

    /**
     * Builds the player with adaptive track selection fed by a default bandwidth meter, then
     * registers this manager for its events.
     */
    public ExoPlayerManager(Context context) {
        mContext = context;
        //创建播放器
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        currentPlayer = ExoPlayerFactory.newSimpleInstance(mContext, new DefaultTrackSelector(videoTrackSelectionFactory));
        currentPlayer.addListener(this);
    }


    public void play(int source, boolean isLoop) {
        RawResourceDataSource rawResourceDataSource;
        try {
            // source is a raw resource id. The data source is opened here so that getUri returns
            // the resolved URI the media source needs.
            DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(source));
            rawResourceDataSource = new RawResourceDataSource(mContext);
            rawResourceDataSource.open(dataSpec);
            // The factory always returns this one instance, closed again below once its URI is
            // taken, so the media source reopens it and reads through it.
            DataSource.Factory factory = () -> rawResourceDataSource;
            ExtractorMediaSource audioSource = new
                    ExtractorMediaSource(rawResourceDataSource.getUri(),
                    factory, new DefaultExtractorsFactory(), null, null);
            rawResourceDataSource.close();
            // With isLoop the source is wrapped so it restarts at its end with no limit on
            // repeats.
            if (isLoop) {
                LoopingMediaSource mMediaSource = new LoopingMediaSource(audioSource);
                currentPlayer.prepare(mMediaSource);
            } else {
                currentPlayer.prepare(audioSource);
            }
            // Playback starts as soon as preparation finishes, with no separate start call.
            currentPlayer.setPlayWhenReady(true);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            // Only a failure opening the raw resource lands here. It is printed and nothing new is
            // prepared, so the player keeps its previous source.
            e.printStackTrace();
        }
    }

    /**
     * Halts playback but keeps the player, so play can be called on it again.
     */
    public void stop(){
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }

    public void release(){
        // Playback is halted before the player's resources are freed.
        stop();
        if (currentPlayer != null) {
            currentPlayer.release();
        }
        // A released player cannot play again, so the next getInstance makes a new one.
        mExoPlayerManager = null;
    }

}
