package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One content block of an article detail: its kind (paragraph, picture, quotation ...) and its data.
 */
public class ArticleContentItem extends ExpandableTimedItem {
    public String type;
    public ArticleContent content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArticleContent getContent() {
        return content;
    }

    public void setContent(ArticleContent content) {
        this.content = content;
    }
}
