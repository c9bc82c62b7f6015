// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2.14.2, the
// one served here, no longer has the API the app calls). Holds only the members the app calls and
// hands playback of the raw resource to android.media.MediaPlayer, looping for a
// LoopingMediaSource.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {

    private final Context context;
    private MediaPlayer mediaPlayer;
    /** As in ExoPlayer, a released player plays nothing again. */
    private boolean released;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /** Accepted; the stand-in sends no events. */
    public void addListener(Player.EventListener listener) {
    }

    /** Replaces whatever was loaded by the raw resource that the source names. */
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        if (released) {
            return;
        }
        boolean looping = mediaSource instanceof LoopingMediaSource;
        if (looping) {
            mediaSource = ((LoopingMediaSource) mediaSource).getChildSource();
        }
        int rawResId = Integer.parseInt(((ExtractorMediaSource) mediaSource).getUri().getLastPathSegment());
        // MediaPlayer.create returns null when the resource cannot be played; then nothing plays.
        mediaPlayer = MediaPlayer.create(context, rawResId);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (mediaPlayer == null) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }
    }

    /** Stops playback; a new prepare is needed to play again. */
    public void stop() {
        releasePlayer();
    }

    public void release() {
        released = true;
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
