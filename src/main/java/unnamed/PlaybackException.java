package unnamed;

/**
 * A playback failure; type tells where it came from (0 source, 1 renderer, 2 unexpected).
 */
public class PlaybackException extends Exception {
  public final int type;

  public PlaybackException(int type, String message, Throwable cause) {
    super(message, cause);
    this.type = type;
  }

  public Throwable getSourceException() {
    return getCause();
  }
}
