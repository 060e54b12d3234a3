package unnamed;

import java.util.TreeMap;

/**
 * Parsed subtitles of one file: its cues in start-time order.
 */
public class Subtitles {
  public String source;
  public final TreeMap<Long, PlaybackEvent> cues = new TreeMap<>();
}
