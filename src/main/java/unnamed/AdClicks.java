package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The click data of one ad: the landing URL and the click tracking URLs.
 */
public class AdClicks {
    private String clickThrough;
    private final List<String> clickTrackings = new ArrayList<String>();
    private final List<String> customClicks = new ArrayList<String>();

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public List<String> getClickTrackings() {
        return clickTrackings;
    }

    public List<String> getCustomClicks() {
        return customClicks;
    }
}
