// Stand-in for the player engine's track group list (renamed ExoPlayer 2.9-era fork).
package com.quadeno.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();
    public final int length = 0;
}
