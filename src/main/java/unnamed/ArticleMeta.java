/*
 * Holds the article-kind flags that Gson fills from snake_case JSON keys. Each flag has a getter
 * named like its field and a setter without the is prefix. A key missing from the JSON leaves its
 * flag false, the boolean default, so false can't be told apart from absent. isWebView and
 * isExternal carry no SerializedName and have getters only, so no code in this class writes them.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The kind of an article: flags for gallery, chart, video, hidden, infographic, live, PR, Q&A, stream, text, updating and video.
 */
public class ArticleMeta implements Serializable {
    @SerializedName("is_gallery")
    private boolean isGallery;
    @SerializedName("is_podcast")
    private boolean isPodcast;
    /**
     * The key is is_haschart, all lower case, while the field and its accessors spell it HasChart.
     */
    @SerializedName("is_haschart")
    private boolean isHasChart;
    @SerializedName("is_hasvideo")
    private boolean isHasVideo;
    @SerializedName("is_hidden")
    private boolean isHidden;
    @SerializedName("is_infographic")
    private boolean isInfographic;
    @SerializedName("is_live")
    private boolean isLive;
    @SerializedName("is_pr")
    private boolean isPr;
    @SerializedName("is_qa")
    private boolean isQa;
    @SerializedName("is_stream")
    private boolean isStream;
    @SerializedName("is_text")
    private boolean isText;
    @SerializedName("is_updating")
    private boolean isUpdating;
    @SerializedName("is_video")
    private boolean isVideo;
    private boolean isWebView;
    private boolean isExternal;

    /**
     * For a field named isGallery, the getter keeps the name isGallery() and the setter drops the
     * prefix as setGallery(); every flag with a setter follows this pattern.
     */
    public boolean isGallery() {
        return isGallery;
    }

    public void setGallery(boolean isGallery) {
        this.isGallery = isGallery;
    }

    public boolean isHasChart() {
        return isHasChart;
    }

    public void setHasChart(boolean isHasChart) {
        this.isHasChart = isHasChart;
    }

    public boolean isHasVideo() {
        return isHasVideo;
    }

    public void setHasVideo(boolean isHasVideo) {
        this.isHasVideo = isHasVideo;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean isInfographic() {
        return isInfographic;
    }

    public void setInfographic(boolean isInfographic) {
        this.isInfographic = isInfographic;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean isPr() {
        return isPr;
    }

    public void setPr(boolean isPr) {
        this.isPr = isPr;
    }

    public boolean isQa() {
        return isQa;
    }

    public void setQa(boolean isQa) {
        this.isQa = isQa;
    }

    public boolean isStream() {
        return isStream;
    }

    public void setStream(boolean isStream) {
        this.isStream = isStream;
    }

    public boolean isText() {
        return isText;
    }

    public void setText(boolean isText) {
        this.isText = isText;
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    public void setUpdating(boolean isUpdating) {
        this.isUpdating = isUpdating;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean isPodcast() {
        return isPodcast;
    }

    public void setPodcast(boolean isPodcast) {
        this.isPodcast = isPodcast;
    }

    /**
     * Getter only: the class has no setter for this flag, so its API offers no way to change it.
     */
    public boolean isWebView() {
        return isWebView;
    }

    public boolean isExternal() {
        return isExternal;
    }
}
