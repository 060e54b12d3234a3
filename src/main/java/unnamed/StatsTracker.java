package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * StatsTracker - Tracks and reports playback statistics on a background thread
 */
public class StatsTracker implements Handler.Callback {

    /**
     * The query ends with "fromUrl=", so report() appends the URL-encoded playback source right
     * after it, followed by the other parameters. A setting: the app (or a test) points it at the
     * tracker host it reports to.
     */
    public static String TRACK_URL = System.getProperty("znews.tracker.url",
            "http://tracker.example/track?userAgent=Android&fromUrl=");

    /**
     * Held weakly so the tracker does not keep the context alive. Once the context is collected,
     * report() discards the stats without sending them.
     */
    public WeakReference<Context> contextRef;
    public final OkHttpClient httpClient;
    /**
     * Null until the worker thread handles a message, and null again after each report or reset.
     * The add and set methods use it without a null check, so they work only after handleMessage()
     * has allocated it.
     */
    public PlaybackStats stats;

    public HandlerThread thread;
    public Handler handler;
    public AtomicBoolean active;
    public StatsListener listener;

    /**
     * Public interface to plug a custom stats listener
     */
    public interface StatsListener {
        void onReport(String json);
    }

    /**
     * Default constructor
     * @param context of the app
     */
    public StatsTracker(Context context) {
        contextRef = new WeakReference<>(context);
        httpClient = new OkHttpClient();
        active = new AtomicBoolean(false);
    }

    /**
     * Stops the worker thread and drops its handler
     */
    public synchronized void stopThread() {
        // The looper quits once the messages already queued, such as a pending report, are
        // handled. Clearing handler makes the next enqueue() start a new thread instead of
        // posting to a looper that has quit.
        if (thread != null) {
            thread.quitSafely();
        }
        handler = null;
    }

    // Counter methods

    /**
     * Increments the play count
     * @param count the number of play calls
     */
    public final void addPlay(int count) {
        // Every mirrored setter copies its new value into CacheRegistry. reset() does not clear
        // those copies, so they keep the last values after the stats are dropped.
        stats.playCount += count;
        CacheRegistry.playCount = stats.playCount;
    }

    /**
     * Increments the pause count
     * @param count the number of pause calls
     */
    public final void addPause(int count) {
        stats.pauseCount += count;
        CacheRegistry.pauseCount = stats.pauseCount;
    }

    /**
     * Increments the error count
     * @param count the number of errors
     */
    public final void addError(int count) {
        stats.errorCount += count;
        CacheRegistry.errorCount = stats.errorCount;
    }

    /**
     * Increments the buffer count
     * @param count the number of buffering events
     */
    public final void addBuffering(int count) {
        stats.bufferingCount += count;
        CacheRegistry.bufferingCount = stats.bufferingCount;
    }

    /**
     * Increments the seek count
     * @param count the number of seek calls
     */
    public final void addSeek(int count) {
        stats.seekCount += count;
        CacheRegistry.seekCount = stats.seekCount;
    }

    /**
     * Increments the changeVideoLevel count
     * @param count the number of changeVideoLevel calls
     */
    public final void addChangeLevel(int count) {
        stats.changeLevelCount += count;
        CacheRegistry.changeLevelCount = stats.changeLevelCount;
    }

    /**
     * Increments the full screen count
     * @param count the number of fullscreen calls
     */
    public final void addFullscreen(int count) {
        stats.fullscreenCount += count;
        CacheRegistry.fullscreenCount = stats.fullscreenCount;
    }

    /**
     * Accumulates the buffer exception count
     * @param count the number of buffer exceptions
     */
    public final void addBufferException(int count) {
        // Unlike the other counters, this one is not mirrored into CacheRegistry.
        stats.bufferException += count;
    }

    // Reporters

    /**
     * Set the SDK info
     * @param sdkInfo to be set
     */
    public final void setSdkInfo(String sdkInfo) {
        stats.sdkInfo = sdkInfo;
    }

    /**
     * Set the buffering time
     * @param ms value to be set
     */
    public final void setBufferingTime(long ms) {
        stats.bufferingTime = ms;
        CacheRegistry.bufferingTime = stats.bufferingTime;
    }

    /**
     * Set the get-source latency
     * @param ms value to be set
     */
    public final void setGetSourceLatency(long ms) {
        stats.getSourceLatency = ms;
        CacheRegistry.getSourceLatency = stats.getSourceLatency;
    }

    /**
     * Set the pause time
     * @param ms value to be set
     */
    public final void setPauseTime(long ms) {
        stats.pauseTime = ms;
        CacheRegistry.pauseTime = stats.pauseTime;
    }

    /**
     * Set the play latency
     * @param ms value to be set
     */
    public final void setPlayLatency(long ms) {
        stats.playLatency = ms;
        CacheRegistry.playLatency = stats.playLatency;
    }

    /**
     * Set the seek time
     * @param ms value to be set
     */
    public final void setSeekLatency(long ms) {
        stats.seekLatency = ms;
        CacheRegistry.seekLatency = stats.seekLatency;
    }

    /**
     * Set the session time
     * @param ms value to be set
     */
    public final void setSessionTime(long ms) {
        stats.sessionTime = ms;
        CacheRegistry.sessionTime = stats.sessionTime;
    }

    /**
     * Keeps the smallest startup time reported for this session
     * @param ms value to be set
     */
    public final void setStartupTime(long ms) {
        // Keeps the smallest value seen. report() sends 0 when the field equals Integer.MAX_VALUE,
        // so that value means no startup time was recorded.
        stats.startupTime = Math.min(ms, stats.startupTime);
        CacheRegistry.startupTime = stats.startupTime;
    }

    /**
     * Set the watching time
     * @param accumulatedMs value to be set
     */
    public final void setWatchTime(long accumulatedMs) {
        stats.watchTime = accumulatedMs;
        CacheRegistry.watchTime = stats.watchTime;
    }

    /**
     * Keeps the max TCP speed
     * @param speed current TCP speed
     */
    public final void setMaxTcpSpeed(Long speed) {
        // Keeps the highest speed seen. A null speed throws on unboxing; handleMessage() catches
        // the exception and returns false.
        stats.maxTcpSpeed = Math.max(stats.maxTcpSpeed, speed.longValue());
        CacheRegistry.maxTcpSpeed = stats.maxTcpSpeed;
    }

    /**
     * Set the error code
     * @param errorCode
     */
    public final void setErrorCode(int errorCode) {
        stats.errorCode = errorCode;
    }

    /**
     * Sets the DeviceID
     * @param deviceId of the device
     */
    public final void setDeviceId(String deviceId) {
        stats.deviceId = deviceId;
    }

    /**
     * Sets the Ip's source
     * @param ip source of the currently used ip
     */
    public final void setIpSource(String ip) {
        stats.ipSource = ip;
    }

    /**
     * Sets the Ip's redirect
     * @param ip redirected of the currently used ip
     */
    public final void setIpRedirect(String ip) {
        stats.ipRedirect = ip;
    }

    /**
     * Sets the error string
     * @param error of the device
     */
    public final void setErrorString(String error) {
        stats.errorString = error;
    }

    /**
     * Sets the Headers Response
     * @param headersResponse of the connection
     */
    public final void setHeadersResponse(String headersResponse) {
        stats.headersResponse = headersResponse;
    }

    // Data setters

    /**
     * Set the playback duration
     * @param durationMs value in milliseconds
     */
    public final void setDuration(long durationMs) {
        // Duration only grows: reporting 60000 after 90000 leaves 90000.
        stats.duration = Math.max(stats.duration, durationMs);
        CacheRegistry.duration = stats.duration;
    }

    /**
     * Set a copy of the watch history array
     * @param watchHistory array to be copied
     */
    public final void setWatchHistory(JSONArray watchHistory) {
        try {
            // Re-parsing the string makes an independent copy, so later edits to the caller's
            // array do not reach the report. A null array throws NullPointerException, which this
            // catch does not handle.
            stats.watchHistory = new JSONArray(watchHistory.toString());
            CacheRegistry.watchHistory = stats.watchHistory;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the userId of the device
     * @param userId
     */
    public final void setUserId(String userId) {
        stats.userId = userId;
    }

    /**
     * Set the buffer size
     * @param bufferSize value to be set
     */
    public final void setBufferSize(int bufferSize) {
        stats.bufferSize = bufferSize;
        CacheRegistry.bufferSize = stats.bufferSize;
    }

    /**
     * Set the playback name
     * @param name of the playback
     */
    public final void setPlaybackName(String name) {
        stats.playbackName = name;
        CacheRegistry.playbackName = stats.playbackName;
    }

    /**
     * Set the playback type
     * @param type of the playback
     */
    public final void setPlaybackType(String type) {
        stats.playbackType = type;
        CacheRegistry.playbackType = stats.playbackType;
    }

    /**
     * Set the playback redirector
     * @param url of the playback
     */
    public final void setPlaybackRedirector(String url) {
        stats.playbackRedirector = url;
        CacheRegistry.playbackRedirector = stats.playbackRedirector;
    }

    /**
     * Set the playback source
     * @param url of the playback
     */
    public final void setPlaybackSrc(String url) {
        stats.playbackSrc = url;
        CacheRegistry.playbackSrc = stats.playbackSrc;
    }

    /**
     * Set the playback product
     * @param product of the playback
     */
    public final void setProduct(String product) {
        stats.product = product;
        CacheRegistry.product = stats.product;
    }

    /**
     * Set the playback zdnServer
     * @param zdnServer of the playback
     */
    public final void setZdnServer(String zdnServer) {
        stats.zdnServer = zdnServer;
        CacheRegistry.zdnServer = stats.zdnServer;
    }

    /**
     * Set the playback level
     * @param level of the playback
     */
    public final void setLevel(String level) {
        stats.level = level;
        CacheRegistry.level = stats.level;
    }

    /**
     * Set the network read counter
     * @param bytesFromNetwork count
     */
    public final void setNetworkRead(long bytesFromNetwork) {
        stats.networkRead = bytesFromNetwork;
        CacheRegistry.networkRead = stats.networkRead;
    }

    /**
     * Updates the network connectivity status
     */
    public final void updateOnlineStatus() {
        stats.isOnline = NetUtils.isConnected(contextRef.get()) ? 1 : 0;
        CacheRegistry.isOnline = stats.isOnline;
    }

    /**
     * Accumulates read from cache
     * @param bytesFromCache count
     */
    public final void addCacheRead(long bytesFromCache) {
        // Adds to the running total, while setNetworkRead() replaces its value.
        stats.cacheRead += bytesFromCache;
        CacheRegistry.cacheRead = stats.cacheRead;
    }

    /**
     * Increments the repeat time
     */
    public final void incrementRepeatTime() {
        // Sent as the repeatTime query parameter of the tracking URL.
        stats.repeatTime++;
        CacheRegistry.repeatTime = stats.repeatTime;
    }

    /**
     * Records the timestamp that the playback happened
     */
    public final void recordDateTime() {
        // report() sends nothing while this is 0, so this must run before a report is requested.
        stats.dateTime = System.currentTimeMillis();
    }

    /**
     * Checks whether stats are being collected
     * @return TRUE e.o.c. FALSE
     */
    public boolean hasStats() {
        return stats != null;
    }

    /**
     * Checks whether stats are being collected without a playback source
     * @return TRUE e.o.c. FALSE
     */
    public boolean hasNoSource() {
        return stats != null && TextUtils.isEmpty(stats.playbackSrc);
    }

    /**
     * Drops the collected stats and marks the tracker as inactive
     */
    public final void reset() {
        // Locked so the null assignment cannot interleave with the allocation check in
        // handleMessage().
        synchronized (this) {
            stats = null;
        }
        markInactive();
    }

    /**
     * Builds the report, posts it out and resets the stats
     */
    public final void report() {
        // Without a playback source or a recorded dateTime, the collected stats are discarded and
        // nothing is sent.
        if (stats == null || TextUtils.isEmpty(stats.playbackSrc) ||
                stats.dateTime == 0L) {
            reset(); // No report
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            // Counters
            JSONObject counters = new JSONObject();
            counters.put("play", stats.playCount);
            counters.put("pause", stats.pauseCount);
            counters.put("error", stats.errorCount);
            counters.put("buffering", stats.bufferingCount);
            counters.put("changeLevel", stats.changeLevelCount);
            counters.put("seek", stats.seekCount);
            counters.put("fullscreen", stats.fullscreenCount);

            jsonObject.put("counters", counters);

            // Timers
            long startupTime = (stats.startupTime == Integer.MAX_VALUE ? 0L : stats.startupTime);

            // The same startup value is sent as both "startup" and "startLatency", with
            // Integer.MAX_VALUE turned into 0.
            JSONObject timers = new JSONObject();
            timers.put("startup", startupTime);
            timers.put("watch", stats.watchTime);
            timers.put("pause", stats.pauseTime);
            timers.put("buffering", stats.bufferingTime);
            timers.put("session", stats.sessionTime);
            timers.put("startLatency", startupTime);
            timers.put("seekLatency", stats.seekLatency);
            // Overwrites any value set through setPlayLatency(), so the reported playLatency is
            // always derived. Buffering of 1500 ms and a seek latency of 400 ms give 1100; a seek
            // latency above the buffering time gives 0.
            stats.playLatency = Math.max(stats.bufferingTime - stats.seekLatency, 0);
            timers.put("playLatency", stats.playLatency);
            timers.put("getSourceLatency", stats.getSourceLatency);

            jsonObject.put("timers", timers);

            // Extras
            JSONObject extra = new JSONObject();

            extra.put("sdkInfo", stats.sdkInfo);
            extra.put("playbackName", stats.playbackName);
            // A null or empty type is reported as "aod".
            extra.put( "playbackType", (TextUtils.isEmpty(stats.playbackType)) ? "aod" : stats.playbackType);
            // Watched share of the duration, rounded to two decimals: 45000 of 60000 ms gives
            // 75.0, and 20000 of 60000 gives 33.33. A zero duration yields 0 instead of dividing
            // by zero.
            double percent = (stats.duration != 0 ? (((double)stats.watchTime * 100)/ (double)stats.duration) : 0);
            percent = Math.round(percent * 100.0) / 100.0;
            // Values within 0.5 of 100 snap to 100, so 99.6 and 100.4 both report as 100.0.
            percent = (Math.abs(percent - 100.0) < 0.5f) ? 100.0f : percent;
            extra.put( "watchedPercentage", percent);
            // Same rounding without the snap, and with no cap: 3000 ms of 60000 gives 5.0, and
            // buffering longer than the duration gives more than 100.
            percent = (stats.duration != 0 ? (((double)stats.bufferingTime * 100)/ (double)stats.duration) : 0);
            percent = Math.round(percent * 100.0) / 100.0;
            extra.put( "bufferingPercentage", percent);

            extra.put("duration", stats.duration);
            extra.put("watchHistory", stats.watchHistory);
            extra.put("buffersize", stats.bufferSize);
            extra.put("platform", "android_" + Build.VERSION.RELEASE);

            // Null strings become "" so the keys are always present; JSONObject.put() with a null
            // value removes the key instead.
            extra.put("playbackRedirector", stats.playbackRedirector == null ? "" : stats.playbackRedirector);
            extra.put("playbackSrc", stats.playbackSrc == null ? "" : stats.playbackSrc);
            extra.put("zdnServer", stats.zdnServer == null ? "" : stats.zdnServer);
            // The level is sent only when the type is non-null and not "aod".
            extra.put("level",
                    (stats.playbackType != null && !stats.playbackType.equals("aod")) ? stats.level : "");

            extra.put("product",  URLEncoder.encode(NetUtils.normalize(stats.product), "utf-8"));
            extra.put("conn",
                    NetUtils.getNetworkInfo(contextRef.get()));
            extra.put("isOnline", stats.isOnline);
            extra.put("userId", stats.userId);
            extra.put("cacheRead", stats.cacheRead);
            extra.put("networkRead", stats.networkRead);
            extra.put("maxTcpSpeed", stats.maxTcpSpeed);
            extra.put("errorCode", stats.errorCode);
            extra.put("dateTime", stats.dateTime);
            // These optional fields are left out when null or empty.
            if (!TextUtils.isEmpty(stats.errorString)) {
                extra.put("errorString", stats.errorString);
            }
            if (!TextUtils.isEmpty(stats.ipSource)) {
                extra.put("ipSource", stats.ipSource);
            }
            if (!TextUtils.isEmpty(stats.ipRedirect)) {
                extra.put("ipRedirect", stats.ipRedirect);
            }
            if (!TextUtils.isEmpty(stats.headersResponse)) {
                extra.put("headersResponse", stats.headersResponse);
            }
            extra.put("bufferException", stats.bufferException);
            extra.put("deviceId", stats.deviceId);

            jsonObject.put("extra", extra);

            // With the context gone nothing is sent, but the finally block still discards the
            // stats.
            if (contextRef != null && contextRef.get() != null) {

                // playTimeInSecond truncates: a watch time of 125900 ms gives 125.
                String trackUrl = TRACK_URL
                        + URLEncoder.encode(stats.playbackSrc, "utf-8")
                        + "&repeatTime=" + stats.repeatTime
                        + "&playTimeInSecond=" + stats.watchTime / 1000L
                        + "&duration=" + stats.duration;
                String json = jsonObject.toString();

                Logger.log(getClass().getSimpleName(), "Url: " + trackUrl);
                // toString(4) builds a second, indented copy only for the log; the unindented json
                // string is what gets sent.
                Logger.log(getClass().getSimpleName(), "Json: " + jsonObject.toString(4));


                // Sends the report to the custom plugged listener
                if (listener != null) {
                    // The listener runs before the post. If it throws, the post is skipped and the
                    // stats are still reset.
                    listener.onReport(json);
                }

                // Posts the result
                postGzipJson(trackUrl, json);

            }

        } catch (Exception e) {
            // Any failure, including while building the JSON, ends in reset(), so each set of
            // stats is reported at most once.
            e.printStackTrace();
        } finally {
            // Restart stats
            reset();
        }
    }

    /**
     * Posts out a Gzip stream
     * @param endpoint of the json output
     * @param json representing the stats
     */
    public final void postGzipJson(String endpoint, String json) {
        // Prepare compression
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] utf8JsonString = json.getBytes("UTF-8");
            GZIPOutputStream gzf = new GZIPOutputStream(baos);
            gzf.write(utf8JsonString);
            // Closing the gzip stream writes its trailer; reading baos before this would give an
            // incomplete stream.
            gzf.close();

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), baos.toByteArray());


            Request.Builder builder = new Request.Builder();
            builder.url(endpoint);
            builder.post(body);
            // The body is gzip-compressed JSON, and this header tells the server to inflate it
            // before parsing.
            builder.header("Content-Encoding", "gzip");

            Request request = builder.build();



            // The call runs asynchronously. A failed post is only logged and never retried, and
            // nothing keeps the stats for a second attempt.
            FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log(" gzipRequest onFailure", "Submit: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.log(" gzipRequest onResponse", "Submit: " + response.body().string());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* thread management */

    /**
     * Marks the tracker as active
     */
    public void markActive() {
        active.set(true);
    }

    /**
     * Marks the tracker as inactive
     */
    public void markInactive() {
        active.set(false);
    }

    /**
     * Checks whether the tracker is marked as active
     * @return TRUE e.o.c. FALSE
     */
    public boolean isActive() {
        return active.get();
    }

    /**
     * Runs on the worker thread. Counter codes read arg1, while timer codes and most data codes
     * read a Long or String from obj. Returns false for an unknown code or when a setter throws,
     * for example on a null or wrongly typed obj.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // The lock pairs with reset(). After a report clears stats, the next message starts a
        // fresh set.
        synchronized (this) { // Allocates stats to work on
            if (stats == null) {
                stats = new PlaybackStats();
            }
        }

        try {
            switch (msg.what) {
                // Counters
                case 4096:
                    addPlay(msg.arg1);
                    break;

                case 4097:
                    addPause(msg.arg1);
                    break;

                case 4098:
                    addError(msg.arg1);
                    break;

                case 4099:
                    addBuffering(msg.arg1);
                    break;

                case 4101:
                    addSeek(msg.arg1);
                    break;

                case 4100:
                    addChangeLevel(msg.arg1);
                    break;

                case 4102:
                    addFullscreen(msg.arg1);
                    break;

                // Timers

                case 8192:
                    setStartupTime((Long) msg.obj);
                    break;

                case 8193:
                    setWatchTime((Long) msg.obj);
                    break;

                case 8194:
                    setPauseTime((Long) msg.obj);
                    break;

                case 8195:
                    setBufferingTime((Long) msg.obj);
                    break;

                case 8196:
                    setSessionTime((Long) msg.obj);
                    break;

                case 8197:
                    setSeekLatency((Long) msg.obj);
                    break;

                case 8198:
                    setPlayLatency((Long) msg.obj);
                    break;

                case 8199:
                    setGetSourceLatency((Long) msg.obj);
                    break;

                // Data
                case 12288:
                    setDuration((Long) msg.obj);
                    break;

                case 12289:
                    setWatchHistory((JSONArray) msg.obj);
                    break;

                case 12290:
                    setPlaybackName((String) msg.obj);
                    break;

                case 12291:
                    setPlaybackType((String) msg.obj);
                    break;

                case 12292:
                    setProduct((String) msg.obj);
                    break;

                case 12293:
                    setPlaybackRedirector((String) msg.obj);
                    break;

                case 12294:
                    setPlaybackSrc((String) msg.obj);
                    break;

                case 12295:
                    setZdnServer((String) msg.obj);
                    break;

                case 12296:
                    setLevel((String) msg.obj);
                    break;

                case 12297:
                    setBufferSize(msg.arg1);
                    break;

                case 12298:
                    updateOnlineStatus();
                    break;

                case 12299:
                    setUserId((String) msg.obj);
                    break;

                case 12300:
                    addCacheRead((Long) msg.obj);
                    break;

                case 12301:
                    setNetworkRead((Long) msg.obj);
                    break;

                case 12302:
                    setMaxTcpSpeed((Long) msg.obj);
                    break;

                case 12303:
                    setErrorCode(msg.arg1);
                    break;

                case 16385:
                    incrementRepeatTime();
                    break;

                // Reporting resets stats and marks the tracker inactive, so later messages fill a
                // new set of stats.
                case 28672:
                    report();
                    break;

                case 12304:
                    recordDateTime();
                    break;

                case 12305:
                    setSdkInfo((String) msg.obj);
                    break;

                case 12306:
                    setErrorString((String) msg.obj);
                    break;

                case 12307:
                    setDeviceId((String) msg.obj);
                    break;

                case 12308:
                    addBufferException(msg.arg1);
                    break;

                case 12309:
                    setIpSource((String) msg.obj);
                    break;

                case 12310:
                    setIpRedirect((String) msg.obj);
                    break;

                case 12311:
                    setHeadersResponse((String) msg.obj);
                    break;

                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Sends out a message to the worker thread
     * @param msg object to be enqueud
     */
    public synchronized void enqueue(Message msg) {

        // Synchronized with stopThread(), so the thread and handler are created once and replaced
        // only after a stop.
        if (handler == null) {
            thread = new HandlerThread("zmediaplayer-tracker",
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();

            // Creates the worker thread
            handler = new Handler(thread.getLooper(), this);
        }

        // Sends out the message to the worker thread
        handler.sendMessage(msg);
    }
}
