// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): cache queries.
package unnamed;

public final class CacheHelper {
    private CacheHelper() {}

    public static class LengthCalculator {
        public long cachedBytes;

        public long totalCachedBytes() {
            return cachedBytes;
        }
    }

    /** Counts the bytes of spec's key cached from spec's position. */
    public static void getCached(DataSpec spec, MediaCache cache, LengthCalculator counters) {
        long cached = cache == null ? 0 : cache.getCachedLength(spec.key);
        counters.cachedBytes = Math.max(0, cached - spec.position);
    }

    public static void remove(MediaCache cache, String key) {
        cache.removeResource(key);
    }
}
