// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.BandwidthMeter (the app's
// ExoPlayer API is gone from 2.14.2, the one served here). Only the type the app names.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
