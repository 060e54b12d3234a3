/*
 * Holds one ArticleMenuGroup per screen. Each starts as an empty group with an empty menu and
 * empty strings, so the getters return non-null values unless a setter stores null. Getters return
 * the stored group itself, so changes made through it show in this object.
 */
package unnamed;

/**
 * The menus of each screen: home, latest, video, notification and picture.
 */
public class ArticleMenuCategory {
    /**
     * The defaults are built per instance, so two ArticleMenuCategory objects share a group only
     * if a setter gives both the same one.
     */
    private ArticleMenuGroup home = new ArticleMenuGroup();
    private ArticleMenuGroup latest = new ArticleMenuGroup();
    private ArticleMenuGroup video = new ArticleMenuGroup();
    private ArticleMenuGroup notification = new ArticleMenuGroup();
    private ArticleMenuGroup picture = new ArticleMenuGroup();

    public ArticleMenuGroup getHome() {
        return home;
    }

    public void setHome(ArticleMenuGroup home) {
        this.home = home;
    }

    public ArticleMenuGroup getLatest() {
        return latest;
    }

    public void setLatest(ArticleMenuGroup latest) {
        this.latest = latest;
    }

    public ArticleMenuGroup getVideo() {
        return video;
    }

    public void setVideo(ArticleMenuGroup video) {
        this.video = video;
    }

    public ArticleMenuGroup getNotification() {
        return notification;
    }

    public void setNotification(ArticleMenuGroup notification) {
        this.notification = notification;
    }

    public ArticleMenuGroup getPicture() {
        return picture;
    }

    public void setPicture(ArticleMenuGroup picture) {
        this.picture = picture;
    }
}
