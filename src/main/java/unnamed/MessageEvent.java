package unnamed;

/**
 * An EventBus message: a code, the simple class name of the screen it is meant for, and an
 * optional payload.
 */
public class MessageEvent {
    private final int code;
    private final String tag;
    private final Object data;

    public MessageEvent(int code, String tag) {
        this(code, tag, null);
    }

    public MessageEvent(int code, String tag, Object data) {
        this.code = code;
        this.tag = tag;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }
}
