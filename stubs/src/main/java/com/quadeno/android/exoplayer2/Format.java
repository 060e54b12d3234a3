// Stand-in for the player engine's track format (renamed ExoPlayer 2.9-era fork).
package com.quadeno.android.exoplayer2;

import com.quadeno.android.exoplayer2.metadata.Metadata;

public final class Format {
    public final Metadata metadata;

    public Format(Metadata metadata) {
        this.metadata = metadata;
    }
}
