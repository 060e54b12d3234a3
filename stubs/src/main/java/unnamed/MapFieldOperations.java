package unnamed;

import java.util.Map;

/** Stand-in for protobuf-lite's MapFieldSchema interface, as firebase-perf ships it. */
public interface MapFieldOperations {
    MapEntryDefault<?, ?> getMetadata(Object mapEntry);

    Map<?, ?> asMap(Object object);

    Object mergeFromMap(Object destination, Object source);

    Object toImmutable(Object object);

    int getSerializedSize(int number, Object mapField, Object mapEntry);
}
