package unnamed;

/**
 * A playback failure as the app's players report it; type as in PlayerException (0 source,
 * 1 renderer, 2 unexpected).
 */
public class PlaybackException extends PlayerException {

  public PlaybackException(int type, String message, Throwable cause) {
    super(type, message, cause);
  }
}
