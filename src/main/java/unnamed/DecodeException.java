/*
 * Unchecked exception for decoding failures, with one constructor for a message alone and one that
 * also keeps the cause; being a RuntimeException it need not be declared.
 */
package unnamed;

/**
 * 解码异常
 */
public class DecodeException extends RuntimeException {
    private static final long serialVersionUID = -2912559384646531479L;

    public DecodeException(String detailMessage) {
        super(detailMessage);
    }

    public DecodeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
