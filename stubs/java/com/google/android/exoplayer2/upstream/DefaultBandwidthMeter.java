// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (the
// app's ExoPlayer API is gone from 2.14.2, the one served here). Holds only the constructor the
// app calls; nothing is streamed, so nothing is measured.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
