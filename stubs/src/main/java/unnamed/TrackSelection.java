// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a selected track and its formats.
package unnamed;

import com.quadeno.android.exoplayer2.Format;

public class TrackSelection {
    private final Format[] formats;

    public TrackSelection(Format... formats) {
        this.formats = formats;
    }

    public int length() {
        return formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}
