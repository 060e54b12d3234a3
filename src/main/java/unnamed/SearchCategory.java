package unnamed;

/**
 * A category to search in or to show in the widget: id, name and description.
 */
public class SearchCategory {
    private int id;
    private String name = "";
    private String description = "";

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The search code is the config's name. */
    public String getCode() {
        return name;
    }

    public void setCode(String code) {
        this.name = code;
    }

    /** The label shown is the config's description. */
    public String getTitle() {
        return description;
    }

    public void setTitle(String title) {
        this.description = title;
    }
}
