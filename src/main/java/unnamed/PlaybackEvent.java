package unnamed;

/**
 * One timed subtitle cue: shown from start to end (times in ms).
 */
public class PlaybackEvent {
  public Time start = new Time();
  public Time end = new Time();
  public String text;

  public static class Time {
    public long time;
  }
}
