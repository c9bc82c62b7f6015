// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.RawResourceDataSource (the
// app's ExoPlayer API is gone from 2.14.2, the one served here). Holds only the members the app
// calls: it names a raw resource by a "rawresource:///ID" Uri, which SimpleExoPlayer hands to
// MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public class RawResourceDataSource implements DataSource {

    public static class RawResourceDataSourceException extends IOException {

        public RawResourceDataSourceException(String message) {
            super(message);
        }
    }

    private final Context context;
    private Uri uri;

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse("rawresource:///" + rawResourceId);
    }

    public RawResourceDataSource(Context context) {
        this.context = context;
    }

    /** Checks that the Uri names an existing raw resource and keeps it for getUri(). */
    public void open(DataSpec dataSpec) throws RawResourceDataSourceException {
        try {
            int id = Integer.parseInt(dataSpec.uri.getLastPathSegment());
            context.getResources().getResourceName(id);
        } catch (RuntimeException e) {
            throw new RawResourceDataSourceException("Not a raw resource: " + dataSpec.uri);
        }
        uri = dataSpec.uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Forgets the Uri until the next open, as ExoPlayer's does. */
    public void close() throws RawResourceDataSourceException {
        uri = null;
    }
}
