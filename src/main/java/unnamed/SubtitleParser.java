/*
 * Turns a SubRip stream into a Subtitles object by reading it line by line. A timing line opens a
 * new cue, and the non-blank lines after it collect its text, joined by "<br/>". A blank line or
 * the end of input stores the cue in the start-time map.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a SubRip (.srt) file: blocks of a number, a "start --> end" line and the text lines, each
 * block ended by a blank line.
 */
public class SubtitleParser {
  /**
   * Accepts a comma or a dot before the milliseconds, and any spaces around the arrow.
   */
  public static final Pattern TIMING = Pattern.compile(
      "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

  public Subtitles parse(String fileName, InputStream in) throws IOException {
    Subtitles subtitles = new Subtitles();
    subtitles.source = fileName;
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    PlaybackEvent cue = null;
    StringBuilder text = new StringBuilder();
    String line;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      Matcher m = TIMING.matcher(line);
      if (m.find()) {
        cue = new PlaybackEvent();
        cue.start.time = millis(m, 1);
        cue.end.time = millis(m, 5);
        text.setLength(0);
      } else if (line.isEmpty()) {
        add(subtitles, cue, text);
        cue = null;
      } else if (cue != null) {
        if (text.length() > 0) text.append("<br/>");
        text.append(line);
      }
    }
    // Stores the last cue when the file does not end with a blank line; add ignores a null cue.
    add(subtitles, cue, text);
    return subtitles;
  }

  private static void add(Subtitles subtitles, PlaybackEvent cue, StringBuilder text) {
    if (cue == null) return;
    cue.text = text.toString();
    // Cues with the same start time overwrite each other, so the later one wins.
    subtitles.cues.put(cue.start.time, cue);
  }

  /**
   * Example: "01:02:03,450" gives 3600000 + 120000 + 3000 + 450 = 3723450 ms.
   */
  private static long millis(Matcher m, int group) {
    return Long.parseLong(m.group(group)) * 3600000L + Long.parseLong(m.group(group + 1)) * 60000L
        + Long.parseLong(m.group(group + 2)) * 1000L + Long.parseLong(m.group(group + 3));
  }
}
