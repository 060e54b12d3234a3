package unnamed;

/**
 * The failure of a request of the small HTTP client (ApiResponse, RetryPolicy): either a response
 * that was not successful, or the I/O error behind it as the cause.
 */
public class NetworkException extends RuntimeException {

    public final ApiResponse<?> response;

    public NetworkException(String message, ApiResponse<?> response) {
        super(message);
        this.response = response;
    }

    public NetworkException(Throwable cause) {
        super(cause);
        this.response = null;
    }
}
