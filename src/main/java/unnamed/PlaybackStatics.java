package unnamed;

/**
 * Events of the current playback, cleared at each prepare and release.
 */
public final class PlaybackStatics {
  public static int counter;

  private PlaybackStatics() {
  }
}
