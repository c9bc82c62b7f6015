// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ExtractorMediaSource (gone from
// ExoPlayer 2.14.2, the one served here). Holds only the constructor the app calls; it keeps the
// Uri of the raw resource for SimpleExoPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource implements MediaSource {

    /** Only the type of the constructor's last argument, which the app passes as null. */
    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
