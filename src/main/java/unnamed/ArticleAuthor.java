/*
 * Holds three strings that Gson reads from the JSON keys default, mobile and caption, each with a
 * plain getter and setter; being Serializable, it can be written with Java serialization along
 * with any Serializable object that holds it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The thumbnail of an article: default and mobile picture urls and a caption.
 */
public class ArticleAuthor implements Serializable {
    /**
     * default is a Java keyword, so the field takes another name and SerializedName binds it to
     * that key.
     */
    @SerializedName("default")
    private String defaultUrl;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("caption")
    private String caption;

    public String getDefault() {
        return defaultUrl;
    }

    public void setDefault(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
