package unnamed;

/**
 * Stand-in for the RequestBody type of the small HTTP client whose ApiResponse, RequestConfig,
 * ResponseListener and RetryPolicy stand in src/main/java/unnamed. Those files only name it as a
 * type, so it has no members.
 */
public class RequestBody {
}
