package unnamed;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The stream links of a video, one per quality.
 */
public class VideoInfo implements Serializable {
    private HashMap<VideoQuality, String> qualities = new HashMap<>();

    public HashMap<VideoQuality, String> getQualities() {
        return qualities;
    }

    public void setQualities(HashMap<VideoQuality, String> qualities) {
        this.qualities = qualities;
    }
}
