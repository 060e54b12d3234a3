package unnamed;

/**
 * Stand-in for the Response3 type of the small HTTP client whose ApiResponse, RequestConfig,
 * ResponseListener and RetryPolicy stand in src/main/java/unnamed. Those files only name it as a
 * type, so it has no members.
 */
public class Response3 {
}
