package unnamed;

/** Stand-in for protobuf-lite's MapEntryLite.Metadata (only passed along). */
public class MapEntryDefault<K, V> {
}
