/* Stand-in for ExoPlayer (not served by the registry): the types RtmpDataSource uses. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
