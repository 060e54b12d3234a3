package unnamed;

import java.util.List;

/**
 * A progress tracking point of the overlay: offset as written ("00:00:05" or "25%"), its value
 * (seconds or percent) and the URLs to fire there.
 */
public class TrackingEvent {
    public String offset;
    public double offsetValue;
    public List<String> urls;

    public TrackingEvent(String offset, List<String> urls) {
        this.offset = offset;
        this.urls = urls;
        if (offset.contains("%")) {
            offsetValue = Double.parseDouble(offset.replace("%", "").trim());
        } else if (offset.contains(":")) {
            offsetValue = TimeParser.parse(offset);
        }
    }
}
