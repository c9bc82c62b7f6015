// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Player (ExoPlayer 2.14.2, the one
// served here, no longer has the API the app calls). Holds only what the app names: the
// EventListener that ExoPlayerManager implements without overriding anything.
package com.google.android.exoplayer2;

public interface Player {

    interface EventListener {
    }
}
