package unnamed;

/**
 * Retries of the current playback, cleared when a player is released.
 */
public final class Counters {
  public static int counter;

  private Counters() {
  }
}
