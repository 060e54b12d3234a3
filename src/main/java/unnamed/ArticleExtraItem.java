/*
 * Holds the box's id, title and articles in public fields with matching accessors; it extends
 * ExpandableTimedItem, the type ArticleContentResult keeps when it filters the blocks for the
 * detail list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The coverage box of an article detail: a titled list of articles.
 */
public class ArticleExtraItem extends ExpandableTimedItem {
    public long id;
    public String title;
    /**
     * Null until set; getArticles hands back this same list, not a copy.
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

    public ArrayList<Article> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }
}
