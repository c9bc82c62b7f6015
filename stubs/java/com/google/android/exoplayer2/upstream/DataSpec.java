// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSpec (the app's ExoPlayer
// API is gone from 2.14.2, the one served here). Holds only the constructor the app calls.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
