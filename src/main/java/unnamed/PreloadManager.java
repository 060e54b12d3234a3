/*
 * Preloads the start, or optionally all, of media URLs into a shared media cache on a single
 * background thread, and keeps a disk-backed record of items that have been fully written. Public
 * preload calls build PreloadItem records; submitTranslated and downloadAll de-duplicate them by
 * URL and register them in pendingLengths. preloadItem then either reports an already cached item
 * straight to onTaskEvent or hands a PreloadTask to the executor. onTaskEvent saves finished items
 * into cachedItems, feeds a task's translated items back through downloadAll, and posts listener
 * callbacks on the main thread once pendingLengths empties.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PreloadManager {
    /**
     * Global switch checked by preloadItem and submitTranslated; when false, new requests are
     * dropped silently but work already queued still runs.
     */
    public static boolean preloadEnabled = true;

    /**
     * Default target byte count per item (10 * 1048 = 10480); forced full loads use
     * Integer.MAX_VALUE instead.
     */
    public long preloadSize = 10 * 1048;

    /**
     * Held weakly so the singleton does not pin the context; the data source getters return null
     * once it has been collected.
     */
    public WeakReference<Context> appContext;

    public PreloadListener listener;

    public static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed object.
     */
    public static volatile PreloadManager instance = null;

    public int contentType;

    /**
     * URL to target size for every item scheduled but not yet finished or failed; when it becomes
     * empty, completion is posted to the listener.
     */
    public final Map<String, Long> pendingLengths;

    /**
     * Record key (cacheKey when non-empty, otherwise url) to finished item, serialized to
     * cacheFile by saveCache and read back by loadCache.
     */
    public Map<String, PreloadItem> cachedItems;
    public File cacheFile;

    /**
     * Shared by every executor instance, so the executor rebuilt in preloadItem keeps using this
     * same queue.
     */
    public final BlockingQueue<Runnable> taskQueue;
    public final Queue<PreloadTask> pendingTasks;

    public Handler mainHandler;

    public ThreadPoolExecutor executor;

    public CacheEvents mediaCache;
    public DataSourceFactories.DataSourceFactory dataSourceFactory;

    /**
     * Cache instance that mediaCache was built for; a different cache passed to getDataSource
     * forces a rebuild.
     */
    public MediaCache lastSource;

    /**
     * Same role as lastSource, but for the memoized dataSourceFactory.
     */
    private MediaCache lastFactorySource;
    /**
     * Callbacks are always delivered through mainHandler, so they run on the main thread.
     */
    public interface PreloadListener {
        void onComplete();
        void onFailure(String url, int status);

        void onCancel();
    }

    /**
     * The singleton always uses contentType 2 (video); the context argument matters only on the
     * first call.
     */
    public static PreloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager(context, 2);
                }
            }
        }
        return instance;
    }

    public PreloadManager(Context context, int contentType) {
        this.contentType = contentType;
        mainHandler = new Handler(context.getMainLooper());

        // Gives video and audio separate record files, e.g. <cacheDir>/preLoadVideo/dbCache.map
        // for contentType 2.
        String prefFolder = "preLoad";
        if (contentType == 2) {
            prefFolder = prefFolder + "Video";
        } else {
            prefFolder = prefFolder + "Audio";
        }

        String folderPath = context.getCacheDir().getAbsolutePath() + "/" + prefFolder;
        Context appContext = context.getApplicationContext();
        if (this.appContext == null) {
            this.appContext = new WeakReference<>(appContext);
        }


        this.cacheFile = new File(folderPath + "/dbCache.map");
        pendingLengths = new ConcurrentHashMap<>();
        // Must run before removeExpired, which prunes this map.
        cachedItems = loadCache();

        removeExpired();

        Logger.debug("preload", "size: " + cachedItems.size());

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

        httpBuilder.build();

        taskQueue = new LinkedBlockingQueue<>();
        pendingTasks = new LinkedBlockingQueue<>();

        // One core and one maximum thread with an unbounded queue, so tasks run one at a time in
        // submission order.
        executor = new ThreadPoolExecutor(1, 1, 1, TIMEOUT_UNIT, taskQueue);
    }

    private void notifyCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void notifyFailure(PreloadItem info, int status) {
        if (listener != null) {
            listener.onFailure(info.url, status);
        }
    }

    /**
     * Both this and notifyPreloadDone end in onComplete; the listener cannot tell a
     * failure-drained queue from a successful one.
     */
    private void notifyQueueEmpty() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void notifyPreloadDone() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public final void shutdownExecutor(ExecutorService executor) {
        executor.shutdown();
        try {
            // A zero timeout returns at once, so any task still running after shutdown() is
            // interrupted through shutdownNow.
            if (!executor.awaitTermination(0, TIMEOUT_UNIT)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }

    /**
     * Decides between reporting an item as already cached and downloading it on the executor.
     */
    public final void preloadItem(final PreloadItem info) {
        if (!preloadEnabled) {
            return;
        }
        PreloadTask task = new PreloadTask();
        task.init(this, info);

        // Counts bytes already in the media cache for the item's cacheKey, not its url.
        long cachedSize = getCachedSize(info.cacheKey);

        // Example: 12000 cached bytes against the default target of 10480 skips the download; with
        // a forced full load the target 2147483647 is never met, so the task always runs.
        if (cachedSize > 0 && cachedSize >= info.size) {
            Logger.debug("PreloadManager", "File: " + info.cacheKey + " exists");
            info.size = cachedSize;

            try {
                // The lookup uses the record key (cacheKey when non-empty, otherwise url). If there
                // is no entry, the exception is swallowed and contentLength keeps its old value.
                info.contentLength = cachedItems.get(TextUtils.isEmpty(info.cacheKey) ? info.url : info.cacheKey).contentLength;
            } catch (Exception e) {
            }
            // Reported synchronously on the calling thread as status 0, without touching the
            // executor.
            onTaskEvent(task, 0);
            return;
        }

        // After release has shut the executor down, execute throws RejectedExecutionException; the
        // catch rebuilds the executor so preloading can resume.
        try {
            executor.execute(task.getRunnable());
        } catch (Exception e) {
            taskQueue.clear();
            executor = new ThreadPoolExecutor(1, 1, 1, TIMEOUT_UNIT, taskQueue);
            executor.execute(task.getRunnable());
        }

    }

    /**
     * Items are keyed by url, so duplicate URLs in the list collapse to the last one, e.g. [a, b,
     * a] schedules two items.
     */
    public final void submitTranslated(List<PreloadItem> preloadInfos) {
        if (preloadEnabled == false) {
            return;
        }
        Map<String, PreloadItem> infos = new ConcurrentHashMap<>();
        for (PreloadItem info : preloadInfos) {
            infos.put(info.url, info);
        }
        Logger.debug("PreloadManager", "TRANSLATE COMPLETE -> DOWNLOAD");
        downloadAll(infos);
    }

    /**
     * An empty map is never written, so in that case the file keeps its previous contents; I/O
     * errors are only printed.
     */
    public final void saveCache() {
        try {
            if (cachedItems == null || cachedItems.size() == 0) {
                return;
            }

            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
                cacheFile.createNewFile();
            }

            FileOutputStream fop = new FileOutputStream(cacheFile);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fop);
                out.writeObject(cachedItems);
                out.flush();
                out.close();
            } finally {
                fop.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a data source over the given cache with a size and age taken from the video or audio
     * settings and memoizes it until a different cache instance is passed.
     */
    public CacheEvents getDataSource(MediaCache cache) {

        int sinkSize = 0;
        long timeOutMillis = 0;

        if (contentType == 2) {
            sinkSize = CacheRegistry.videoCache.sinkSize;
            timeOutMillis = CacheRegistry.videoCache.maxAge;
        } else {
            sinkSize = CacheRegistry.audioCache.sinkSize;
            timeOutMillis = CacheRegistry.audioCache.maxAge;
        }
        Context appContext = this.appContext.get();
        if (appContext == null) {
            return null;
        }


        // Reuses the stored source only while the same cache object is passed; identity, not
        // equality, is compared.
        if (mediaCache == null || cache != lastSource) {
            mediaCache = new CachingSourceFactory(cache, createHttpFactory(appContext), new CacheKeyProvider(), new CacheFileSink(cache, sinkSize), 0, null, timeOutMillis, appContext).createDataSource();

            lastSource = cache;
        }

        return mediaCache;
    }

    /**
     * Same construction as getDataSource but returns the factory itself, memoized separately
     * against lastFactorySource.
     */
    public DataSourceFactories.DataSourceFactory getDataSourceFactory(MediaCache cache) {

        int sinkSize = 0;
        long timeOutMillis = 0;

        if (contentType == 2) {
            sinkSize = CacheRegistry.videoCache.sinkSize;
            timeOutMillis = CacheRegistry.videoCache.maxAge;
        } else {
            sinkSize = CacheRegistry.audioCache.sinkSize;
            timeOutMillis = CacheRegistry.audioCache.maxAge;
        }

        Context appContext = this.appContext.get();
        if (appContext == null) {
            return null;
        }


        if (dataSourceFactory == null || cache != lastFactorySource) {
            dataSourceFactory = new CachingSourceFactory(cache, createHttpFactory(appContext), new CacheKeyProvider(), new CacheFileSink(cache, sinkSize), 0, null, timeOutMillis, appContext);

            lastFactorySource = cache;
        }

        return dataSourceFactory;
    }
    /**
     * Uses only the first user-agent part; the two 8000 arguments and the flag are passed
     * unchanged to DefaultHttpSourceFactory.
     */
    public final DataSourceFactories.DataSourceFactory createHttpFactory(Context context) {
        String[] strs = NetUtils.getUserAgentParts(context);

        return new DefaultHttpSourceFactory(strs[0], null, 8000, 8000, true);
    }


    /**
     * Persists records first, then stops the worker and forgets queued and pending work before
     * posting onCancel on the main thread.
     */
    public void release() {
        saveCache();

        shutdownExecutor(executor);
        taskQueue.clear();
        pendingTasks.clear();
        synchronized (pendingLengths) {
            pendingLengths.clear();
        }

        if (this.mainHandler != null) {
            this.mainHandler.post(() -> notifyCancelled());
        }
    }

    /**
     * Drops records whose cached data has expired, deleting the matching spans from the media
     * cache as it goes.
     */
    public final void removeExpired() {
        if (cachedItems == null || cachedItems.size() == 0) { return; }

        MediaCache cache = null;

        // Falls back to the audio cache whenever the video cache is unset, even for contentType 2.
        if (this.contentType == 2 && CacheRegistry.videoCache != null && CacheRegistry.videoCache.cache != null) {
            cache = CacheRegistry.videoCache.cache;
        } else if (CacheRegistry.audioCache != null && CacheRegistry.audioCache.cache != null) {
            cache = CacheRegistry.audioCache.cache;
        }

        if (cache == null) { return; }

        try {
            // Iterates a copy so entries can be removed from cachedItems during the loop.
            Map<String, PreloadItem> items = new ConcurrentHashMap<>(cachedItems);
            for (Map.Entry<String, PreloadItem> item : items.entrySet()) {
                if (item.getValue() == null) {
                    continue;
                }

                String key = item.getKey();
                boolean expired = false;

                // Prefix match: a record key "song" also matches cache keys such as "song_part2"
                // or "songbook", and each expired match is removed.
                for (String url : cache.getKeys()) {
                    if (url.startsWith(key)) {
                        long expireTime = ExpiryUtils.getExpiryTime(cache.getContentMetadata(url));

                        // Entries whose expiry equals that constant are never treated as expired.
                        if (expireTime <= System.currentTimeMillis() && expireTime != -9223372036854775807L) {
                            CacheHelper.remove(cache, url);
                            expired = true;

                            Logger.info("Jdoe", "checkCacheExpired Cache expired: " + url);
                        }
                    }
                }

                // An entry is removed from cachedItems here only if any of its cache keys had
                // expired.
                if (expired && this.cachedItems != null) {
                    this.cachedItems.remove(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void deleteCacheFile() {
        try {
            if (this.cacheFile != null) {
                this.cacheFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the persisted record map, or a new empty map if there is no file or it cannot be
     * read.
     */
    public final Map<String, PreloadItem> loadCache() {
        Map<String, PreloadItem> result = null;
        try {
            if (cacheFile.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                try {
                    fis = new FileInputStream(cacheFile);
                    ois = new ObjectInputStream(fis);
                    // Unchecked cast; a file holding any other type throws ClassCastException and
                    // lands in the catch below.
                    result = (ConcurrentHashMap<String, PreloadItem>) ois.readObject();
                } finally {
                    if (ois != null) {
                        ois.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                }
            } else {
                // Leaves an empty file; on the next load the ObjectInputStream constructor throws
                // on it, so the catch deletes it and an empty map is returned.
                cacheFile.getParentFile().mkdirs();
                cacheFile.createNewFile();
            }
        } catch (Exception e) {
            // Any read failure discards the record file instead of retrying.
            deleteCacheFile();
            e.printStackTrace();
        }
        return result == null ? new ConcurrentHashMap<>() : result;
    }
    public final void releaseTask(PreloadTask task) {

    }

    /**
     * Sums the bytes held in the current media cache for this key, starting at position 0 with
     * length -1.
     */
    public long getCachedSize(String url) {
        CacheHelper.LengthCalculator cachingCounters = new CacheHelper.LengthCalculator();
        MediaCache cache = contentType == 2 ? CacheRegistry.videoCache.cache : CacheRegistry.audioCache.cache;
        CacheHelper.getCached(new DataSpec(null, 0L, -1L, url), cache, cachingCounters);

        return cachingCounters.totalCachedBytes();
    }
    /**
     * Recursively totals file sizes under a path; used only for the debug log of the cache folder.
     */
    public final long folderSize(File directory) {
        long length = 0;
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            // listFiles returns null for unreadable directories, which then count as zero bytes.
            if (files != null) {
                for (File file : files) {
                    length += folderSize(file);
                }
            }
        } else {
            length += directory.length();
        }

        return length;
    }
    /**
     * Handles task outcomes: -1 failed, 0 already cached, 1 written, 2 translated into more items;
     * other values are ignored apart from releaseTask.
     */
    public void onTaskEvent(PreloadTask task, int status) {
        try {
            PreloadItem info = task.getItem();
            if (status == -1) {
                Logger.debug("PreloadManager", "DOWNLOAD FAILED");
                pendingLengths.remove(info.url);

                if (mainHandler != null) {
                    mainHandler.post(() -> notifyFailure(info, status));
                    // When the last pending item fails, both onFailure and then onComplete are
                    // posted, in that order.
                    if (pendingLengths.isEmpty()) {
                        mainHandler.post(() -> notifyQueueEmpty());
                    }
                }
            } else {
                switch (status) {
                    // Falls through into case 1 on purpose so cached items share the
                    // pending-removal and completion logic.
                    case 0:
                        Logger.debug("PreloadManager", "ALREADY CACHE");
                    case 1:
                        // Only freshly written items are recorded and saved; status 0 items are
                        // already on record.
                        if (status == 1) {
                            Logger.debug("PreloadManager", "WRITE COMPLETE");
                            String url = TextUtils.isEmpty(info.cacheKey) ? info.url : info.cacheKey;
                            cachedItems.put(url, info);
                            saveCache();
                        }

                        Logger.debug("PreloadManager", "Preload info ready to use!. Size: " + info.size + ". Content length: " + info.contentLength);
                        pendingLengths.remove(info.url);

                        if (pendingLengths.isEmpty()) {
                            if (mainHandler != null) {
                                mainHandler.post(() -> notifyPreloadDone());
                            }
                        }
                        break;
                    // New items are scheduled before this url is removed, so an item finishing
                    // synchronously inside downloadAll cannot find pendingLengths empty.
                    case 2:
                        Logger.debug("PreloadManager", "TRANSLATE COMPLETE -> DOWNLOAD");
                        downloadAll(task.getTranslatedItems());
                        // The playlist itself is done once its entries are scheduled.
                        pendingLengths.remove(info.url);
                        break;
                }
            }

            releaseTask(task);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void preload(String url) {
        preloadUrl(url, false);
    }

    /**
     * Schedules one URL; name and the hint string travel in the PreloadItem, and forceLoadFull
     * raises the target size to Integer.MAX_VALUE.
     */
    public void preloadUrlWithNameAndHint(String url, String name, String prefHClazz, boolean forceLoadFull) {
        Logger.debug("PreloadManager", "----------Start Preload----------");
        Logger.debug("PreloadManager", "Size: " + 1);

        CacheConfig3 cacheSettings = CacheRegistry.audioCache;

        if (contentType == 2) {
            cacheSettings = CacheRegistry.videoCache;
        }

        String dir = cacheSettings.path;
        // Without a configured cache path, nothing is scheduled and no listener callback is sent.
        if (TextUtils.isEmpty(dir)) {
            Logger.warn("PreloadManager", "cache location empty, return and do nothing!!. Set up GlobalData.videoCache or GlobalData.audioCache first");
            return;
        }

        Logger.debug("PreloadManager", "Current folder size: " + folderSize(new File(dir)));
        List<PreloadItem> items = new ArrayList<>();
        items.add(new PreloadItem(url, name, forceLoadFull ? Integer.MAX_VALUE : this.preloadSize, prefHClazz));

        submitTranslated(items);
    }

    public void preloadUrlWithName(String url, String name, boolean preloadCompleteVideo) {
        this.preloadUrlWithNameAndHint(url, name, null, preloadCompleteVideo);
    }

    public void preloadUrl(String url, boolean preloadCompleteVideo) {
        this.preloadUrlWithName(url, url, preloadCompleteVideo);
    }

    public void preloadList(List<String> urls){
        preloadListForced(urls,false);
    }
    /**
     * Same as preloadUrlWithNameAndHint but for many URLs, each built without a name or hint.
     */
    public void preloadListForced(List<String> urls,boolean forceLoadFull){
        Logger.debug("PreloadManager", "----------Start Preload----------");
        Logger.debug("PreloadManager", "Size: " + urls.size());

        CacheConfig3 cacheSettings = CacheRegistry.audioCache;

        if (contentType == 2) {
            cacheSettings = CacheRegistry.videoCache;
        }

        String dir = cacheSettings.path;
        if (TextUtils.isEmpty(dir)) {
            Logger.warn("PreloadManager", "cache location empty, return and do nothing!!. Set up GlobalData.videoCache or GlobalData.audioCache first");
            return;
        }

        Logger.debug("PreloadManager", "Current folder size: " + folderSize(new File(dir)));
        List<PreloadItem> items = new ArrayList<>();

        for (String url : urls) {
            items.add(new PreloadItem(url, forceLoadFull ? Integer.MAX_VALUE : this.preloadSize));
        }

        submitTranslated(items);
    }

    /**
     * Registers each URL in pendingLengths and starts it, skipping URLs already pending so repeat
     * requests never run twice.
     */
    public final void downloadAll(Map<String, PreloadItem> infos) {
        if (pendingLengths == null) {
            return;
        }

        try {
            Set<String> keySet = infos.keySet();
            for (String url : keySet) {
                // Locks on this so the check and the put act as one step between callers; release
                // clears the map under a different lock.
                synchronized (this) {
                    if (pendingLengths.containsKey(url)) {
                        continue;
                    }
                    pendingLengths.put(url, infos.get(url).size);
                }

                // Type is guessed from the last path segment, e.g. a segment ending in an HLS
                // playlist extension, and a cacheKey beginning "hls" forces it.
                int type = NetUtils.inferContentType(Uri.parse(url).getLastPathSegment());
                PreloadItem item = infos.get(url);
                // Keeps the item's url equal to its map key, which onTaskEvent uses to remove it
                // from pendingLengths.
                item.url = url;

                // type 2 is HLS
                if (item.cacheKey != null && item.cacheKey.startsWith("hls")) {
                    type = 2;
                }

                item.isHls = type == 2;
                this.preloadItem(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
