// Stand-in for the player engine's ID3 attached-picture frame (renamed ExoPlayer 2.9-era fork).
package com.quadeno.android.exoplayer2.metadata.id3;

import com.quadeno.android.exoplayer2.metadata.Metadata;

public final class ApicFrame implements Metadata.Entry {
    public final byte[] pictureData;

    public ApicFrame(byte[] pictureData) {
        this.pictureData = pictureData;
    }
}
