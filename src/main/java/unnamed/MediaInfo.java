/*
 * A Serializable holder for an article's video: its poster, embed code and source. Gson fills it
 * from the JSON keys named in @SerializedName.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The video of an article preview: poster, embed code and its sources.
 */
public class MediaInfo implements Serializable {
    @SerializedName("poster")
    private String poster;
    @SerializedName("embed")
    private String embed;
    /**
     * The source is a nested VideoInfo, so VideoInfo has to be Serializable too for a MediaInfo
     * with a source to serialize.
     */
    @SerializedName("source")
    private VideoInfo source;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getEmbed() {
        return embed;
    }

    public void setEmbed(String embed) {
        this.embed = embed;
    }

    public VideoInfo getSource() {
        return source;
    }

    public void setSource(VideoInfo source) {
        this.source = source;
    }
}
