/*
 * Plain data holder for a hashtag: identity fields, links, display text, a list of latest articles
 * and an ads flag. Every field is public and also has a getter and setter, so both routes read and
 * write the same value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic (hashtag) with its latest articles.
 */
public class HashTag {
    public long id;
    /**
     * The String fields are null until set.
     */
    public String name;
    public String slug;
    public String trackUrl;
    public int targetFilter;
    public String url;
    public String description;
    /**
     * May be null until set. The setter stores the given list itself, so later changes to that
     * list show here.
     */
    public ArrayList<Article> latest;
    public String type;
    public boolean allowAds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public int getTargetFilter() {
        return targetFilter;
    }

    public void setTargetFilter(int targetFilter) {
        this.targetFilter = targetFilter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Article> getLatest() {
        return latest;
    }

    public void setLatest(ArrayList<Article> latest) {
        this.latest = latest;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The Boolean uses an is-prefixed getter, which bean conventions map to the property allowAds.
     */
    public boolean isAllowAds() {
        return allowAds;
    }

    public void setAllowAds(boolean allowAds) {
        this.allowAds = allowAds;
    }
}
