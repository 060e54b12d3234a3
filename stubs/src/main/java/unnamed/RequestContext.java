package unnamed;

/**
 * Stand-in for the RequestContext type of the small HTTP client whose ApiResponse, RequestConfig,
 * ResponseListener and RetryPolicy stand in src/main/java/unnamed. Those files only name it as a
 * type, so it has no members.
 */
public class RequestContext {
}
