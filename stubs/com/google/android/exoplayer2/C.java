/* Stand-in for ExoPlayer (not served by the registry): the types RtmpDataSource uses. */
package com.google.android.exoplayer2;

public final class C {
    /** A length that is not known. */
    public static final int LENGTH_UNSET = -1;

    /** What a read returns at the end of the input. */
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }
}
