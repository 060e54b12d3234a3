// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a media cache in one folder, one data file and
// one metadata file per key. It remembers which folders are in use.
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class FileMediaCache implements MediaCache {
    private static final Set<String> foldersInUse = new HashSet<>();

    public final File folder;
    public final MediaCacheEvictor evictor;

    public FileMediaCache(File folder, MediaCacheEvictor evictor) {
        synchronized (foldersInUse) {
            // No check here: ExoPlayer's SimpleCache throws IllegalStateException when another
            // instance already holds the folder.
            foldersInUse.add(folder.getAbsolutePath());
        }
        this.folder = folder;
        // The evictor is kept but never called, so nothing is evicted; SimpleCache passes span
        // events to its evictor to trim the cache.
        this.evictor = evictor;
        folder.mkdirs();
    }

    public static boolean isFolderInUse(File folder) {
        synchronized (foldersInUse) {
            return foldersInUse.contains(folder.getAbsolutePath());
        }
    }

    @Override
    public String getPath() {
        return folder.getAbsolutePath();
    }

    private static String name(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public File fileFor(String key) {
        return new File(folder, name(key) + ".data");
    }

    private File metadataFile(String key) {
        return new File(folder, name(key) + ".meta");
    }

    @Override
    public synchronized Set<String> getKeys() {
        Set<String> keys = new HashSet<>();
        File[] files = folder.listFiles((dir, n) -> n.endsWith(".meta"));
        if (files == null) return keys;
        for (File file : files) {
            ContentMetadata metadata = read(file);
            if (metadata != null && metadata.get("key") != null) keys.add(metadata.get("key"));
        }
        return keys;
    }

    private static ContentMetadata read(File file) {
        if (!file.exists()) return null;
        ContentMetadata metadata = new ContentMetadata();
        try (FileInputStream in = new FileInputStream(file)) {
            metadata.values.load(in);
            return metadata;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized ContentMetadata getContentMetadata(String key) {
        ContentMetadata metadata = read(metadataFile(key));
        return metadata == null ? new ContentMetadata() : metadata;
    }

    @Override
    public synchronized void putMetadata(String key, ContentMetadata metadata) throws IOException {
        metadata.set("key", key);
        try (FileOutputStream out = new FileOutputStream(metadataFile(key))) {
            metadata.values.store(out, null);
        }
    }

    @Override
    public long getCachedLength(String key) {
        File file = fileFor(key);
        return file.exists() ? file.length() : 0;
    }

    @Override
    public synchronized void removeResource(String key) {
        fileFor(key).delete();
        metadataFile(key).delete();
    }

    public void release() {
        synchronized (foldersInUse) {
            foldersInUse.remove(folder.getAbsolutePath());
        }
    }
}
