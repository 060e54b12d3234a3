/*
 * Holds a screen's tab list and two strings, starting as an empty list and empty strings, so an
 * unfilled group reads empty rather than null. Setters can still store null, and getMenu returns
 * the list itself.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One screen's menu: its tabs, name and content.
 */
public class ArticleMenuGroup {
    private ArrayList<Category2> menu = new ArrayList<>();
    private String name = "";
    private String content = "";

    public ArrayList<Category2> getMenu() {
        return menu;
    }

    public void setMenu(ArrayList<Category2> menu) {
        this.menu = menu;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
