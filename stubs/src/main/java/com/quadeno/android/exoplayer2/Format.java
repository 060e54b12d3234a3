// Stand-in for the player engine's track format (renamed ExoPlayer 2.9-era fork).
package com.quadeno.android.exoplayer2;

import com.quadeno.android.exoplayer2.metadata.Metadata;

/**
 * Holds five fields only; ExoPlayer's Format also carries bitrate, codecs, dimensions and more.
 */
public final class Format {
    public final String id;
    public final String sampleMimeType;
    public final int selectionFlags;
    public final String language;
    public final Metadata metadata;

    public Format(String id, String sampleMimeType, int selectionFlags, String language, Metadata metadata) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.selectionFlags = selectionFlags;
        this.language = language;
        this.metadata = metadata;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format(id, sampleMimeType, selectionFlags, language, null);
    }
}
