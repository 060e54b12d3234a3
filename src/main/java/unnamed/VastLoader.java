package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.dorrivo.util.AdConfig;
import com.dorrivo.util.AdsManager2;

/**
 * Fetches a VAST tag and runs it through VastProcessor (wrappers followed). A tag that starts
 * with '<' is taken as the VAST XML itself.
 */
public final class VastLoader {

    public interface Callback {
        void onCompleted(VastModel vastModel);

        void onError(int code);
    }

    private static final VastLoader INSTANCE = new VastLoader();

    public static VastLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Loads on the calling thread. Null when the tag can't be fetched or parsed.
     */
    public VastModel loadModel(String tag) {
        try {
            if (tag == null || tag.length() == 0) {
                return null;
            }
            String xml = tag.trim().startsWith("<") ? tag : fetch(tag);
            VastProcessor processor = new VastProcessor();
            if (processor.process(xml) != 0) {
                return null;
            }
            return processor.getResult();
        } catch (Exception e) {
            Logger.error("VastLoader", "loadModel", e);
            return null;
        }
    }

    /**
     * Loads on a background thread and reports on the main thread: the model, or onError with
     * the processor's code (1 fetch, 2 parse, 5 wrapper limit), -1 when the tag can't be fetched.
     */
    public void load(final String tag, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                VastModel model = null;
                try {
                    String xml = tag.trim().startsWith("<") ? tag : fetch(tag);
                    VastProcessor processor = new VastProcessor();
                    code = processor.process(xml);
                    model = processor.getResult();
                } catch (Exception e) {
                    Logger.error("VastLoader", "load", e);
                    code = -1;
                }
                final int rc = code;
                final VastModel result = model;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.onCompleted(result);
                        } else {
                            callback.onError(rc);
                        }
                    }
                });
            }
        }, "vast-loader").start();
    }

    static String fetch(String url) throws Exception {
        return AdsManager2.httpGet(url, AdConfig.vastTimeoutMs);
    }
}
