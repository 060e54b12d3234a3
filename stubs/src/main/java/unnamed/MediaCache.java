// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a media cache: bytes of each key from
// position 0, with the key's metadata.
package unnamed;

import java.io.IOException;
import java.util.Set;

public interface MediaCache {
    String getPath();

    Set<String> getKeys();

    ContentMetadata getContentMetadata(String key);

    /** How many bytes of key, from its start, are cached. */
    long getCachedLength(String key);

    java.io.File fileFor(String key);

    void putMetadata(String key, ContentMetadata metadata) throws IOException;

    void removeResource(String key);
}
