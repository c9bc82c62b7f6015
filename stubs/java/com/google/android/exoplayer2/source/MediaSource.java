// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource (the app's ExoPlayer
// API is gone from 2.14.2, the one served here). Only the type, for SimpleExoPlayer.prepare.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
