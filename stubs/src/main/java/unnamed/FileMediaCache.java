// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a media cache in one folder;
// it remembers which folders are in use.
package unnamed;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FileMediaCache implements MediaCache {
    private static final Set<String> foldersInUse = new HashSet<>();

    public final File folder;
    public final MediaCacheEvictor evictor;

    public FileMediaCache(File folder, MediaCacheEvictor evictor) {
        synchronized (foldersInUse) {
            foldersInUse.add(folder.getAbsolutePath());
        }
        this.folder = folder;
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

    public void release() {
        synchronized (foldersInUse) {
            foldersInUse.remove(folder.getAbsolutePath());
        }
    }
}
