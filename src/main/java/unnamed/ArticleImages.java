/*
 * Gson reads the JSON keys video and pictures into these two fields. pictures is a list of
 * strings, and both fields stay null when their key is missing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The preview of an article: its video and its pictures.
 */
public class ArticleImages implements Serializable {
    @SerializedName("video")
    private MediaInfo video;
    @SerializedName("pictures")
    private ArrayList<String> pictures;

    public MediaInfo getVideo() {
        return video;
    }

    public void setVideo(MediaInfo video) {
        this.video = video;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }
}
