/*
 * Stores the source box's url, name, title and updated flag. They are public fields with matching
 * accessors, so a write through either path is seen by the other. Nothing is validated, and each
 * String starts null until it is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The source box of an article detail.
 */
public class AttachmentItem extends ExpandableTimedItem {
    public String url;
    public String name;
    public String title;
    public boolean isUpdated;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }
}
