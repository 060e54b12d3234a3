/*
 * Carries one video ad; all fields are final and set once by the constructor. duration and
 * skipOffset stay raw strings that are not parsed here, and getCreativeUrls returns the same list
 * that was passed in.
 */
package unnamed;

import java.util.List;

/**
 * The video ad the overlay plays: its media, duration, skip offset and creative-view URLs.
 */
public class AdContent {
    private final String mediaUrl;
    private final String duration;
    private final String skipOffset;
    private final List<String> creativeUrls;

    public AdContent(String mediaUrl, String duration, String skipOffset, List<String> creativeUrls) {
        this.mediaUrl = mediaUrl;
        this.duration = duration;
        this.skipOffset = skipOffset;
        this.creativeUrls = creativeUrls;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getSkipOffset() {
        return skipOffset;
    }

    public List<String> getCreativeUrls() {
        return creativeUrls;
    }
}
