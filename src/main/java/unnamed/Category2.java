/*
 * A mutable menu tab. Every string starts empty and child starts as an empty list, so a fresh tab
 * reads as blank rather than null.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A menu tab: name, data (a category url), content (a category id), description, its child tabs and its position in the tab bar.
 */
public class Category2 {
    private String name = "";
    private String data = "";
    private ArrayList<ChildItem> child = new ArrayList<>();
    private String description = "";
    private String content = "";
    private int position;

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

    /**
     * This returns the held list itself, not a copy, so adding to it changes this tab's children.
     */
    public ArrayList<ChildItem> getChild() {
        return child;
    }

    /**
     * Any list is accepted, including null, and it replaces the empty default.
     */
    public void setChild(ArrayList<ChildItem> child) {
        this.child = child;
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

    public int getPosition() {
        return position;
    }

    /**
     * CategoryListAdapter picks the active row by its adapter index, not by this field.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
