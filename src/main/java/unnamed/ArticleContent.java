/*
 * Holds one block's data in public mutable fields, each with a plain getter and setter, so reading
 * a field directly or through its accessor gives the same value. The content list holds
 * ArticleContentItem objects, and each of those carries its own ArticleContent, so blocks form a
 * tree of any depth. No field is initialised: unset object fields are null, ints are 0 and
 * booleans are false. Getters return the stored lists themselves, so a caller that changes a
 * returned list changes this object.
 */
package unnamed;

import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of one content block (paragraph, picture, quotation, note box, video, audio, embedded
 * article ...); nested blocks are in content.
 */
public class ArticleContent {
    public String id;
    public String summary;
    public String text;
    public String title;
    public String cite;
    public String url;
    /**
     * The thumbnail reuses ArticleAuthor, with its default and mobile urls and caption; it is null
     * until set.
     */
    public ArticleAuthor thumb;
    /**
     * Like images and content, categories is null until a setter or the field assignment fills it.
     */
    public ArrayList<Category> categories;
    /**
     * An int, so an unset id reads 0 and can't be told apart from a real 0; trackCate behaves the
     * same way.
     */
    public int categoryId;
    /** The video sources by quality. */
    public VideoInfo video;
    public String audioSource;
    public String poster;
    public String ratio;
    public ArrayList<ImageDataEntity> images;
    /**
     * Boolean fields named isNative and isExternal get the accessors isNative() and setNative(),
     * the bean form of a property called native.
     */
    public boolean isNative;
    public boolean isExternal;
    public String caption;
    public String align;
    public int trackCate;
    /**
     * The nested blocks; null until set, so code that walks the tree must check each level before
     * iterating it.
     */
    public ArrayList<ArticleContentItem> content;
    public String filter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCite() {
        return cite;
    }

    public void setCite(String cite) {
        this.cite = cite;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArticleAuthor getThumb() {
        return thumb;
    }

    public void setThumb(ArticleAuthor thumb) {
        this.thumb = thumb;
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

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public String getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public ArrayList<ImageDataEntity> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageDataEntity> images) {
        this.images = images;
    }

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean isExternal) {
        this.isExternal = isExternal;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public int getTrackCate() {
        return trackCate;
    }

    public void setTrackCate(int trackCate) {
        this.trackCate = trackCate;
    }

    public ArrayList<ArticleContentItem> getContent() {
        return content;
    }

    public void setContent(ArrayList<ArticleContentItem> content) {
        this.content = content;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
