// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): cached data that can't be read back.
package unnamed;

import java.io.IOException;

public class InvalidCacheException extends IOException {
    public InvalidCacheException(String message) {
        super(message);
    }
}
