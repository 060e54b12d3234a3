/*
 * A detail record whose fields are all public, and every field but bookmarked also has a plain
 * getter and setter, so code may write either way and both read the same value. Reference fields,
 * including the boxed mainPhotoIndex and bookmarked, start null, and primitives start at zero or
 * false, so absent data reads as null, 0 or false rather than an empty value. No method derives or
 * checks one field from another. getThumbnail is the only accessor that computes anything. Unlike
 * Article, this class is not Serializable and keeps its id as a long.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The article detail, as ArticleDetailAdapter2 reads it; displayTime is the published time (timestamp) formatted for display.
 */
public class Article2 {
    /**
     * A long here while Article holds its id as a String, so passing an id between the two needs a
     * conversion, and a missing id reads as 0.
     */
    public long id;
    public String title;
    /** The summary (lead) of the article. */
    public String description;
    public String subtitle;
    public ArticleAuthor thumb;
    /**
     * brands, topics, locations, person and seo all hold Brand entries, so only the field tells
     * them apart.
     */
    public ArrayList<Brand> brands;
    public String layout;
    public ArticleSeries series;
    /**
     * Null when absent, so matching categoryId against it needs a null check first.
     */
    public ArrayList<Category> categories;
    /** The id of the article's own category among categories. */
    public int categoryId;
    public ArticleMeta meta;
    public int typeId;
    /** The content blocks. */
    public ArrayList<ArticleContentItem> items;
    public String commentMode;
    public long socialCount;
    public long commentCount;
    /** The published time. */
    public long timestamp;
    /**
     * Stored separately from timestamp; no method here compares or combines the two.
     */
    public long updated;
    /**
     * Nothing here formats it, so it stays null until a caller sets it.
     */
    public String displayTime;
    public ArrayList<Brand> topics;
    public String tags;
    public String url;
    public ArrayList<Brand> locations;
    public ArrayList<Brand> person;
    public String credit;
    public String author;
    /** The coverage box. */
    public ArticleExtraItem extraItem;
    /** The series background box. */
    public ArticleFooterItem footer;
    /**
     * Related rows use NewsItem, a different type from the Article of lists.
     */
    public ArrayList<NewsItem> relatedArticles;
    /** The source of the article. */
    public AttachmentItem attachment;
    public String attachmentTitle;
    public String sourceName;
    /** The ad/content filter. */
    public String filter;
    public ArrayList<Brand> seo;
    public String targetGroup;
    public String trackUrl;
    public int trackCate;
    /**
     * False when unset, so an unset value reads as ads disabled.
     */
    public boolean adsEnabled;
    public MediaInfo video;
    public String imageUrl;
    public int videoCount;
    public int photoCount;
    /**
     * Declared as List rather than ArrayList, unlike the other collections, and holds Category
     * entries.
     */
    public List<Category> photos;
    /**
     * Boxed so that a missing index stays null instead of 0; nothing here checks that it falls
     * inside photos.
     */
    public Integer mainPhotoIndex;
    /** Whether the reader bookmarked it: set by ArticleViewModel2, not sent by the server. */
    public transient Boolean bookmarked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ArticleAuthor getThumb() {
        return thumb;
    }

    public void setThumb(ArticleAuthor thumb) {
        this.thumb = thumb;
    }

    /** The thumbnail's default picture url. */
    public String getThumbnail() {
        // Yields null when thumb is null; otherwise it passes on thumb.getDefault(), which may
        // itself be null.
        return thumb != null ? thumb.getDefault() : null;
    }

    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public ArticleSeries getSeries() {
        return series;
    }

    public void setSeries(ArticleSeries series) {
        this.series = series;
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

    public ArticleMeta getMeta() {
        return meta;
    }

    public void setMeta(ArticleMeta meta) {
        this.meta = meta;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public ArrayList<ArticleContentItem> getItems() {
        return items;
    }

    /**
     * Stores the given list itself, not a copy, so later changes through either reference show in
     * both.
     */
    public void setItems(ArrayList<ArticleContentItem> items) {
        this.items = items;
    }

    /**
     * A free-form String; no value is checked here.
     */
    public String getCommentMode() {
        return commentMode;
    }

    public void setCommentMode(String commentMode) {
        this.commentMode = commentMode;
    }

    public long getSocialCount() {
        return socialCount;
    }

    public void setSocialCount(long socialCount) {
        this.socialCount = socialCount;
    }

    /**
     * A long, like Article's commentCount, so counts carry over without narrowing.
     */
    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Zero when the published time was never set.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    /**
     * Accepts any text; nothing ties it back to timestamp.
     */
    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * Returns the live list, or null.
     */
    public ArrayList<Brand> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<Brand> topics) {
        this.topics = topics;
    }

    /**
     * A single String rather than a list, kept exactly as set.
     */
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<Brand> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<Brand> locations) {
        this.locations = locations;
    }

    public ArrayList<Brand> getPerson() {
        return person;
    }

    public void setPerson(ArrayList<Brand> person) {
        this.person = person;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Null when no coverage box is set.
     */
    public ArticleExtraItem getExtraItem() {
        return extraItem;
    }

    public void setExtraItem(ArticleExtraItem extraItem) {
        this.extraItem = extraItem;
    }

    /**
     * Null when no series background box is set.
     */
    public ArticleFooterItem getFooter() {
        return footer;
    }

    public void setFooter(ArticleFooterItem footer) {
        this.footer = footer;
    }

    public ArrayList<NewsItem> getRelatedArticles() {
        return relatedArticles;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setRelatedArticles(ArrayList<NewsItem> relatedArticles) {
        this.relatedArticles = relatedArticles;
    }

    public AttachmentItem getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentItem attachment) {
        this.attachment = attachment;
    }

    public String getAttachmentTitle() {
        return attachmentTitle;
    }

    public void setAttachmentTitle(String attachmentTitle) {
        this.attachmentTitle = attachmentTitle;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Returns the filter string as stored; nothing here parses it.
     */
    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public ArrayList<Brand> getSeo() {
        return seo;
    }

    public void setSeo(ArrayList<Brand> seo) {
        this.seo = seo;
    }

    public String getTargetGroup() {
        return targetGroup;
    }

    public void setTargetGroup(String targetGroup) {
        this.targetGroup = targetGroup;
    }

    /**
     * Null until set; nothing here builds or checks the URL.
     */
    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    /**
     * Zero when unset, the same default as Article's trackCate.
     */
    public int getTrackCate() {
        return trackCate;
    }

    public void setTrackCate(int trackCate) {
        this.trackCate = trackCate;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public MediaInfo getVideo() {
        return video;
    }

    public void setVideo(MediaInfo video) {
        this.video = video;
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

    public List<Category> getPhotos() {
        return photos;
    }

    /**
     * Takes any List implementation, which getPhotos then returns as given.
     */
    public void setPhotos(List<Category> photos) {
        this.photos = photos;
    }

    /**
     * May return null; unboxing it into an int throws NullPointerException when no index was set.
     */
    public Integer getMainPhotoIndex() {
        return mainPhotoIndex;
    }

    public void setMainPhotoIndex(Integer mainPhotoIndex) {
        this.mainPhotoIndex = mainPhotoIndex;
    }
}
