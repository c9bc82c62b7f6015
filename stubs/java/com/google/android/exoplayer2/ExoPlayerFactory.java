// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlayerFactory (gone from ExoPlayer
// 2.14.2, the one served here). Holds only the member the app calls.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
