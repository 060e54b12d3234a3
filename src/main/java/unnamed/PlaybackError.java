package unnamed;

/**
 * The error a player reports to its views: the failure and the url that was playing.
 */
public class PlaybackError {
  public final PlaybackException exception;
  public final String uri;

  public PlaybackError(PlaybackException exception, String uri) {
    this.exception = exception;
    this.uri = uri;
  }
}
