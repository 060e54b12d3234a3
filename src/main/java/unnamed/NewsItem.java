/*
 * A mutable record for one news entry, layered on ExpandableTimedItem. Every field is public and
 * also has a getter and setter that read or write it directly, with no checks or conversion, so
 * either path sees the same value. No field is derived from another: categories and categoryId,
 * url and link, and firstPublish and lastUpdate are each stored on their own.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A related or series article of an article detail; timestamp is its published time.
 */
public class NewsItem extends ExpandableTimedItem {
    /**
     * A long, so ids beyond the int range fit; it stays 0 until set, since no constructor assigns
     * it.
     */
    public long id;
    public String summary;
    public String title;
    /**
     * Typed as ArticleAuthor despite its name; getThumb and setThumb pass that same object
     * reference through.
     */
    public ArticleAuthor thumb;
    public ArticleMeta meta;
    public String url;
    /**
     * The getter and setter hand over the list reference itself, so a change made to the list
     * returned by getCategories shows in this item; the field is null until set.
     */
    public ArrayList<Category> categories;
    public int categoryId;
    public long socialCount;
    public long commentCount;
    public String link;
    public boolean series;
    public ArticleImages preview;
    /**
     * Both timestamps are plain longs with no unit conversion here, and both start at 0.
     */
    public long firstPublish;
    public long lastUpdate;
    public boolean isNative;
    public boolean isExternal;
    public int trackCate;
    public String filter;
    /** Whether its list shows a divider below it. */
    public boolean hasDivider;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArticleAuthor getThumb() {
        return thumb;
    }

    public void setThumb(ArticleAuthor thumb) {
        this.thumb = thumb;
    }

    public ArticleMeta getMeta() {
        return meta;
    }

    public void setMeta(ArticleMeta meta) {
        this.meta = meta;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public long getSocialCount() {
        return socialCount;
    }

    public void setSocialCount(long socialCount) {
        this.socialCount = socialCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isSeries() {
        return series;
    }

    public void setSeries(boolean series) {
        this.series = series;
    }

    public ArticleImages getPreview() {
        return preview;
    }

    public void setPreview(ArticleImages preview) {
        this.preview = preview;
    }

    public long getFirstPublish() {
        return firstPublish;
    }

    public void setFirstPublish(long firstPublish) {
        this.firstPublish = firstPublish;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isNative() {
        return isNative;
    }

    /**
     * This accessor pair drops the is prefix of its field: setNative writes isNative, and the
     * isNative() method reads it.
     */
    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean isExternal) {
        this.isExternal = isExternal;
    }

    public int getTrackCate() {
        return trackCate;
    }

    public void setTrackCate(int trackCate) {
        this.trackCate = trackCate;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Java lets a method and a field share the name hasDivider, so this getter mirrors the field
     * exactly.
     */
    public boolean hasDivider() {
        return hasDivider;
    }

    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }
}
