// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSource (the app's
// ExoPlayer API is gone from 2.14.2, the one served here). Holds only the Factory the app makes
// with a lambda.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }
}
