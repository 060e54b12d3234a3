/*
 * Holds the box's id, title, description, modified date and articles in public fields with
 * matching accessors. Like the other blocks of the detail list, it extends ExpandableTimedItem.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The series background box of an article detail: a titled, described list of articles.
 */
public class ArticleFooterItem extends ExpandableTimedItem {
    public long id;
    public String title;
    public String description;
    /**
     * A long that stays 0 until set, so an unset date can't be told apart from a real 0.
     */
    public long modifiedDate;
    /**
     * Null until set; getArticles returns this list itself, not a copy.
     */
    public ArrayList<Article> articles;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }
}
