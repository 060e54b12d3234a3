// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the container parser's errors.
package unnamed;

import java.io.IOException;

public final class ExtractorHelper {
    private ExtractorHelper() {}

    public static class CorruptStreamException extends IOException {
        public CorruptStreamException(String message) {
            super(message);
        }
    }
}
