/*
 * A Gson model in which every field is bound to a JSON key by @SerializedName. Java names can
 * change, but the keys must match the server. Being Serializable, it can travel as a Bundle or
 * Intent extra.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A category an article belongs to.
 */
public class Category implements Serializable {
    @SerializedName("id")
    private int id;
    /**
     * An absent key keeps these defaults, because Gson builds the object through its no-argument
     * constructor. A key sent as null still sets the field to null.
     */
    @SerializedName("name")
    private String name = "";
    @SerializedName("slug")
    private String slug = "";
    @SerializedName("main")
    private boolean main;
    @SerializedName("parent_name")
    private String parentName = "";
    @SerializedName("url")
    private String url = "";
    @SerializedName("parent_id")
    private int parentId;
    @SerializedName("zone_id")
    private String zoneId = "";
    /**
     * Unlike the other strings, caption has no default, so it is null whenever the key is missing.
     */
    @SerializedName("caption")
    private String caption;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    /**
     * parentName, parentId, zoneId and caption have no setters; only deserialization writes them.
     */
    public String getParentName() {
        return parentName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getParentId() {
        return parentId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getCaption() {
        return caption;
    }
}
