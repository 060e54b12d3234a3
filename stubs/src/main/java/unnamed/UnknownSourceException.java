// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a source whose kind can't be played.
package unnamed;

public class UnknownSourceException extends Exception {
    public UnknownSourceException() {
        super("Unknown source");
    }
}
