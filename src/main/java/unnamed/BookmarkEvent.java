package unnamed;

/**
 * Posted when an article is bookmarked (120013) or un-bookmarked (120014).
 */
public class BookmarkEvent {
    private final int code;
    private final Article2 data;

    public BookmarkEvent(int code, Article2 data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Article2 getData() {
        return data;
    }
}
