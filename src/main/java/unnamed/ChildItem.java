/*
 * A mutable child tab of four strings, each starting empty. It has no list of children of its own,
 * so the menu nests only one level below Category2.
 */
package unnamed;

/**
 * A child tab of a menu tab.
 */
public class ChildItem {
    private String name = "";
    private String data = "";
    private String description = "";
    private String content = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
