/*
 * Decides whether a failed network call is worth retrying and waits between attempts. backoff
 * sleeps for the delay at a given step of a fixed table. The predicates classify HTTP responses
 * and wrapped exceptions as retryable or not.
 */
package unnamed;

import static java.net.HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
import static java.net.HttpURLConnection.HTTP_UNAVAILABLE;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

public class RetryPolicy {

    public static final RetryPolicy INSTANCE = new RetryPolicy();
    public static final int[] BACKOFF_SECONDS = new int[]{1, 2, 4, 7, 12, 20, 30, 60, 120};

    public void backoff(int nextStepIndex) {
        // Steps past the end of the table reuse its last delay: step 3 sleeps 7 s and step 20
        // sleeps 120 s. A negative step throws ArrayIndexOutOfBoundsException.
        int backOffSteps = Math.min(nextStepIndex, BACKOFF_SECONDS.length - 1);
        long delay = BACKOFF_SECONDS[backOffSteps] * 1000L;

        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping the interruption, so callers can still
            // see it.
            Thread.currentThread().interrupt();

            throw new NetworkException(e);
        }
    }

    public boolean isRetryableStatus(ApiResponse apiResponse) {
        int statusCode = apiResponse.getCode();

        // 503, 504 and every code from 520 up are retryable; 500 and 502, for example, are not.
        return statusCode == HTTP_UNAVAILABLE
                || statusCode == HTTP_GATEWAY_TIMEOUT
                || statusCode >= 520;
    }

    public boolean isRetryableError(NetworkException networkException) {
        Throwable cause = networkException.getCause();
        if (cause == null) {
            return false;
        }

        // Matching uses the cause's lower-cased text, so an SSLException qualifies only when that
        // text mentions a connection reset by peer.
        if (cause instanceof SSLException
                && cause.toString().toLowerCase().contains("connection reset by peer")) {
            return true;
        }

        if (cause instanceof SocketTimeoutException) {
            return true;
        }

        return false;
    }
}
