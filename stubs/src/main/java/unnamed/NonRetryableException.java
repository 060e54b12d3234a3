// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a source error that retrying can't mend.
package unnamed;

import java.io.IOException;

public class NonRetryableException extends IOException {
    public NonRetryableException(String message) {
        super(message);
    }
}
