/*
 * A plain bean of nine string fields, each starting as an empty string rather than null, so a
 * field that was never set can still be joined or sent. Setters store whatever they get, with no
 * trimming or checks.
 */
package unnamed;

/**
 * What an article's ads are targeted with (TrackingUrlBuilder.buildParams fills it; the banner
 * and native loaders send it as the ad request's targeting).
 */
public class AdTargetingEntity {
    /**
     * The empty-string default lasts only until a setter is called, and a setter may put null
     * here.
     */
    private String articleId = "";
    private String contentUrl = "";
    private String categoryId = "";
    private String categoryName = "";
    private String parentCategoryId = "";
    private String zoneId = "";
    private String typeId = "";
    private String contentFilter = "";
    /**
     * Tags travel as one string, not a list, and this class neither splits nor joins them.
     */
    private String tags = "";

    public String getArticleId() {
        return articleId;
    }

    /**
     * No null check: after setArticleId(null), getArticleId returns null instead of the empty
     * default.
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getContentFilter() {
        return contentFilter;
    }

    public void setContentFilter(String contentFilter) {
        this.contentFilter = contentFilter;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
