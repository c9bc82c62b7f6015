// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.LoopingMediaSource (the app's
// ExoPlayer API is gone from 2.14.2, the one served here). Holds only the constructor the app
// calls; SimpleExoPlayer plays its child source looping.
package com.google.android.exoplayer2.source;

public class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    public MediaSource getChildSource() {
        return childSource;
    }
}
