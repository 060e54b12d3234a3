/*
 * One class models three kinds of list row: a server article, an ad slot made by the (NativeType,
 * adZoneId) constructor, and a loading row made by the boolean constructor. Both of those
 * constructors leave the other fields at their defaults. Gson and Java serialization skip the
 * transient fields, so ad, loading and feed display state never comes from the JSON and is lost
 * when an article is serialized. String fields start empty, while categories, thumb, preview, meta
 * and redirectUrl start null. getTime and getHasMetadata derive from published; the other
 * accessors store or return fields as they are.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.ralravel.znews.constants.Global;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news item of a list or feed, as the server sends it. postTime is the published time formatted for display.
 */
public class Article implements Serializable {
    @SerializedName("id")
    private String id = "";
    @SerializedName("url")
    private String url = "";
    /**
     * Starts null, unlike the string fields, so a response without category leaves getCategories
     * returning null.
     */
    @SerializedName("category")
    private ArrayList<Category> categories = null;
    @SerializedName("title")
    private String title = "";
    @SerializedName("summary")
    private String summary = "";
    /**
     * Zero when the server omits it; getHasMetadata then reports false, and getTime formats zero.
     */
    @SerializedName("published")
    private long published;
    @SerializedName("thumb")
    private ArticleAuthor thumb;
    @SerializedName("author")
    private String author = "";
    @SerializedName("preview")
    private ArticleImages preview;
    @SerializedName("comment_count")
    private long commentCount;
    @SerializedName("share_count")
    private long shareCount;
    @SerializedName("credit")
    private String credit = "";
    @SerializedName("track_cate")
    private int trackCate;
    @SerializedName("native")
    private boolean isNative;
    /**
     * The JSON key type lands here in meta; the transient type field further down is separate
     * display state that Gson never fills.
     */
    @SerializedName("type")
    private ArticleMeta meta;
    @SerializedName("ad_filter")
    private String adFilter = "";
    @SerializedName("topic_series")
    private String topicSeries = "";
    private String postTime = "";
    private int categoryId;
    private String redirectUrl;
    /** An ad slot of a list (AdsInserter, HomeFeedBuilder): its layout and its ad zone. */
    private transient Global.NativeType nativeType;
    private transient String adZoneId;
    /** Whether a list row shows the divider kept for an ad slot next to it. */
    private transient boolean showAdDivider;

    /**
     * Gson builds the object through this constructor, so the field initializers run and a key
     * missing from the JSON keeps its empty-string default; a JSON null still sets the field to
     * null.
     */
    public Article() {
    }

    /**
     * Only nativeType and adZoneId are set, so the slot keeps an empty id, title and url and a
     * published of zero.
     */
    public Article(Global.NativeType nativeType, String adZoneId) {
        this.nativeType = nativeType;
        this.adZoneId = adZoneId;
    }

    public Global.NativeType getNativeType() {
        return nativeType;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    /** The loading row at the end of a paged list (NewsListAdapter.loadMore). */
    private transient boolean isLoadMore;
    /** Set by NewsListAdapter for every row but the first. */
    private transient boolean notFirst;
    /** A saved row (ArticleHistoryStore): its picture, media counts and read mark. */
    @SerializedName("image_url")
    private String imageUrl = "";
    @SerializedName("video_count")
    private int videoCount;
    @SerializedName("photo_count")
    private int photoCount;
    @SerializedName("read")
    private boolean read;

    /**
     * The row keeps every article default, and getNativeType returns null for it because
     * nativeType stays unset.
     */
    public Article(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public boolean getNotFirst() {
        return notFirst;
    }

    public void setNotFirst(boolean notFirst) {
        this.notFirst = notFirst;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the list itself, so a caller's change to it changes this article.
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getPublished() {
        return published;
    }

    public void setPublished(long published) {
        this.published = published;
    }

    public ArticleAuthor getThumb() {
        return thumb;
    }

    public void setThumb(ArticleAuthor thumb) {
        this.thumb = thumb;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public ArticleImages getPreview() {
        return preview;
    }

    public void setPreview(ArticleImages preview) {
        this.preview = preview;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    /**
     * Zero when the server omits track_cate.
     */
    public int getTrackCate() {
        return trackCate;
    }

    public void setTrackCate(int trackCate) {
        this.trackCate = trackCate;
    }

    /**
     * Reads the field that Gson fills from the JSON key native.
     */
    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    public ArticleMeta getMeta() {
        return meta;
    }

    public void setMeta(ArticleMeta meta) {
        this.meta = meta;
    }

    public String getAdFilter() {
        return adFilter;
    }

    public void setAdFilter(String adFilter) {
        this.adFilter = adFilter;
    }

    public String getTopicSeries() {
        return topicSeries;
    }

    public void setTopicSeries(String topicSeries) {
        this.topicSeries = topicSeries;
    }

    /**
     * Nothing here fills postTime: it stays empty until a caller sets it, whereas getTime formats
     * published again on each call.
     */
    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /** Feed display state set by HomeFeedBuilder: the section's title, the card's header, the latest-list mark; type is the list it shows in. */
    private transient String section = "";
    private transient boolean showHeader;
    private transient boolean highlighted;
    private transient String type = "";

    public String getSection() { return section; }
    public void setSection(String section) { this.section = section; }
    public boolean getShowHeader() { return showHeader; }
    public void setShowHeader(boolean showHeader) { this.showHeader = showHeader; }
    /**
     * Not the JSON key type, which Gson maps to meta.
     */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public boolean isHighlighted() { return highlighted; }
    public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
    /** The feed's cards show a time line only for dated articles. */
    public boolean getHasMetadata() { return published > 0; }
    /**
     * Nothing is cached: each read formats published again.
     */
    public String getTime() { return TimeAgoFormatter.INSTANCE.formatRelativeTimeVi(published); }
    /** HomeFeedBuilder's name for an ad slot's zone: empty for an article. */
    public String getExternalUrl() { return adZoneId == null ? "" : adZoneId; }
    public boolean isShowAdDivider() { return showAdDivider; }
}
