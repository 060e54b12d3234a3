// Stand-in for the player engine's media metadata list (renamed ExoPlayer 2.9-era fork).
package com.quadeno.android.exoplayer2.metadata;

public final class Metadata {
    public interface Entry {}

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }
}
