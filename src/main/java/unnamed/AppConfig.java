/*
 * A mutable holder whose three parts are created up front, so a config that never sets one still
 * returns an empty PlatformConfig, category list or ArticleMenuCategory instead of null. Getters
 * return the live objects, so changes to the returned list show in this config.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The app config from the server: platform settings, search categories and the menus of each screen.
 */
public class AppConfig {
    private PlatformConfig app = new PlatformConfig();
    private ArrayList<SearchCategory> categories = new ArrayList<>();
    private ArticleMenuCategory screen = new ArticleMenuCategory();

    public PlatformConfig getApp() {
        return app;
    }

    public void setApp(PlatformConfig app) {
        this.app = app;
    }

    public ArrayList<SearchCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SearchCategory> categories) {
        this.categories = categories;
    }

    public ArticleMenuCategory getScreen() {
        return screen;
    }

    public void setScreen(ArticleMenuCategory screen) {
        this.screen = screen;
    }
}
