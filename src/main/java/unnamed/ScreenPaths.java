/*
 * Holds four server base paths as mutable strings that start empty, so a getter called before its
 * setter returns an empty string, not null. Setters store whatever they are given, including null,
 * and no checking or joining of paths happens here.
 */
package unnamed;

/**
 * Base paths of the article, utilities, video and tracking servers.
 */
public class ScreenPaths {
    private String article = "";
    private String utilities = "";
    private String video = "";
    private String tracking = "";

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getUtilities() {
        return utilities;
    }

    public void setUtilities(String utilities) {
        this.utilities = utilities;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTracking() {
        return tracking;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }
}
