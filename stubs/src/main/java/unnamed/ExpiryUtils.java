// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the expiry time a cached resource was stored with.
package unnamed;

public final class ExpiryUtils {
    public static final String KEY_EXPIRY = "exo_expiry";

    private ExpiryUtils() {}

    /** -9223372036854775807 when the resource was stored without one. */
    public static long getExpiryTime(ContentMetadata metadata) {
        return metadata == null ? -9223372036854775807L : metadata.get(KEY_EXPIRY, -9223372036854775807L);
    }
}
