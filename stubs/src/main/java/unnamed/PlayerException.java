// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a playback failure. type 0: the source failed,
// 1: a renderer failed, 2: something unexpected.
package unnamed;

public class PlayerException extends Exception {
    public final int type;

    public PlayerException(int type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public Throwable getSourceException() {
        return type == 0 ? getCause() : null;
    }

    public Exception getRendererException() {
        return type == 1 && getCause() instanceof Exception ? (Exception) getCause() : null;
    }
}
