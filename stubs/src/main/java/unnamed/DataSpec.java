// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): what to read: a uri from a position, length
// bytes (-1: to the end), cached under key.
package unnamed;

import android.net.Uri;

public class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;
    public final String key;

    public DataSpec(Uri uri, long position, long length, String key) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.key = key;
    }
}
