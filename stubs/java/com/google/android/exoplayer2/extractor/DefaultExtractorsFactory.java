// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
// (the app's ExoPlayer API is gone from 2.14.2, the one served here). Holds only the constructor
// the app calls; MediaPlayer does the decoding.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
