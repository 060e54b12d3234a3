/*
 * Requests, schedules and parses one video roll ad for a zone, then reports the outcome to a
 * ZAdsVideoRollOneListener. loadAds sends the request to AdsManager2 with mAdsLoadListener. A
 * finished load resets the SDK retry counters and posts mAdsRunnable, which asks AdsManager2 to
 * schedule an ad and answers through mAdsScheduleListener. A shown AdsData goes to handleAdShow,
 * which picks a parser by partner in a background task; failures loop back into loadAds within
 * bounded retry counts. dismissAds nulls the runnable, handler, listener and context, and the
 * delayed retries check that runnable before they load again.
 */
package com.dorrivo.ads.videoroll;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dorrivo.Dorrivo;
import com.dorrivo.listener.AdLoadListener;
import com.dorrivo.listener.VideoShowListener;
import com.dorrivo.model.AdsData;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.AdsManager2;

import unnamed.BackgroundTask2;
import unnamed.TaskExecutor;

public final class ZAdsVideoRollOne {

    private static final String TAG = "ZAdsVideoRollOne";

    private Context mAdsContext = null;
    private Bundle mAdsTargetingData = null;
    private String mAdsZoneId = null;
    /**
     * Starts at 1 and is consumed by checkIfNeedRetryOrForceReset's modulo test, which resets it
     * to 1 whenever the retries run out or a parse succeeds.
     */
    private int mAdsRetryCount = 1;
    private int mAdsWaitingCount = 0; // retries while the SDK init is waiting
    private int mAdsReloadCount = 0; // retries after the SDK init failed
    /**
     * Becomes true only in onPostExecute after a partner parser succeeds, and is cleared by
     * cleanAdsData on failure or dismissal; isAdsLoaded and notifyInventory report it.
     */
    private boolean mAdsIsLoaded = false;

    private Handler mAdsHandler = null;
    /**
     * A single shared runnable, so scheduleRightNow can remove a pending post before it posts
     * again; the delayed retries also treat a null value as "dismissed".
     */
    private Runnable mAdsRunnable = null;

    private String mAdsLoadTag = null;
    private String mAdsContentId = "";

    // Listener
    private ZAdsVideoRollOneListener mAdsListener = null;
    private AdLoadListener mAdsLoadListener = null;
    private VideoShowListener mAdsScheduleListener = null;

    /**
     * The constructor only builds the runnable and both listeners; nothing is requested until
     * loadAds is called.
     */
    public ZAdsVideoRollOne(Context context, String zoneId) {
        this.mAdsZoneId = zoneId;
        this.mAdsContext = context;

        this.mAdsRunnable = new Runnable() {
            @Override
            public void run() {
                // The fields are read when the runnable runs, not when it is created, so the
                // latest tag, content id and schedule listener are used.
                try {
                    // Request next ads
                    AdsManager2.getInstance().scheduleAds(mAdsZoneId, mAdsLoadTag, mAdsContentId, mAdsScheduleListener);
                } catch (Exception ex) {
                    Dorrivo.d(TAG, "ZAdsVideo", ex);
                }
            }
        };

        this.mAdsScheduleListener = new VideoShowListener() {
            @Override
            public void onDorrivoVideoShow(AdsData rollData) {
                Dorrivo.d(TAG, "onDorrivoVideoShow");
                try {
                    // Parse the ad data in background
                    handleAdShow(rollData);
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onDorrivoVideoShow", ex);
                }
            }

            @Override
            public void onEmptyAdsToShow() {
                try {
                    Dorrivo.d(TAG, "onDorrivoEmptyAdsToShow");
                    // An empty schedule spends one retry from the shared counter; once it is
                    // spent, failure code -4 is reported and the loaded flag is cleared.
                    if (checkIfNeedRetryOrForceReset(false)) {
                        Dorrivo.d(TAG, "onDorrivoEmptyAdsToShow, try to load next");
                        loadAds(mAdsLoadTag);
                    } else {
                        if (mAdsListener != null)
                            mAdsListener.onAdsLoadFailed(-4);
                        cleanAdsData();
                    }
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onDorrivoEmptyAdsToShow", ex);
                }
            }

            @Override
            public void onFacebookVideoShow(AdsData rollData) {
                Dorrivo.d(TAG, "onFacebookVideoShow");
                try {
                    handleAdShow(rollData);
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onFacebookVideoShow", ex);
                }
            }

            @Override
            public void onIMAVideoShow(AdsData rollData) {
                Dorrivo.d(TAG, "onIMAVideoShow");
                try {
                    handleAdShow(rollData);
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onIMAVideoShow", ex);
                }
            }
        };

        this.mAdsLoadListener = new AdLoadListener() {
            @Override
            public void onAdsLoadFailed(int errorCode) {
                try {
                    // Check error code
                    if (errorCode == -5) {
                        // Code -5 retries after AdConfig.pollIntervalMs until mAdsWaitingCount
                        // reaches AdConfig.maxCacheSize; at the cap the count is reset to 0 and -5
                        // is reported.
                        if (mAdsWaitingCount >= AdConfig.maxCacheSize) {
                            mAdsWaitingCount = 0;
                            if (mAdsListener != null)
                                mAdsListener.onAdsLoadFailed(errorCode);
                        } else {
                            // new Handler() binds to the calling thread's Looper, so this callback
                            // must arrive on a thread that has one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A null runnable means dismissAds ran during the delay, so
                                    // the retry is dropped.
                                    if (mAdsRunnable == null) {
                                        return;
                                    }
                                    Dorrivo.e(TAG, "onFailed with SDK_INIT_WAITING #" + mAdsWaitingCount);
                                    mAdsWaitingCount++;
                                    // The retry passes mAdsLoadTag back in, as the other retry
                                    // paths do.
                                    loadAds(mAdsLoadTag);
                                }
                            }, AdConfig.pollIntervalMs);
                        }
                    } else if (errorCode == -1) {
                        // Code -1 re-initialises the SDK with the stored context and
                        // AdConfig.extraParams, then retries after AdConfig.minLoadDelayMs. This
                        // counter is reset only by a successful load, not when the cap is hit.
                        if (mAdsReloadCount >= AdConfig.maxConcurrentRequests) {
                            if (mAdsListener != null)
                                mAdsListener.onAdsLoadFailed(errorCode);
                        } else if (mAdsRunnable != null) {
                            Dorrivo.initSdk(mAdsContext, AdConfig.extraParams);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAdsRunnable == null) {
                                        return;
                                    }
                                    Dorrivo.e(TAG, "onFailed with SDK_INIT_ERROR #" + mAdsReloadCount);
                                    mAdsReloadCount++;
                                    loadAds(mAdsLoadTag);
                                }
                            }, AdConfig.minLoadDelayMs);
                        }
                    } else {
                        // Check if need retry
                        if (checkIfNeedRetryOrForceReset(false)) {
                            // Any other error code uses the shared retry counter, as the
                            // empty-schedule and null-show paths do.
                            Dorrivo.d(TAG, "Empty ad or null, try to load next");
                            loadAds(mAdsLoadTag);
                        } else {
                            if (mAdsListener != null) {
                                mAdsListener.onAdsLoadFailed(errorCode);
                            }
                        }
                    }

                    // Runs after every branch, including the ones that schedule a retry, so the
                    // instance never stays marked as loaded after a failure callback.
                    cleanAdsData();
                } catch (Exception exc) {
                    Dorrivo.e(TAG, "onFailed", exc);
                }
            }

            @Override
            public void onAdsLoadFinished() {
                try {
                    // A successful load clears both SDK-init retry counters, so a later failure
                    // starts a fresh set of attempts.
                    mAdsWaitingCount = 0;
                    mAdsReloadCount = 0;
                    // Load success then do schedule
                    scheduleRightNow();
                } catch (Exception exc) {
                    Dorrivo.e(TAG, "onLoaded", exc);
                }
            }
        };
    }

    private synchronized void checkIfHaveInventory() {
        try {
            // Passes the current loaded flag to AdsManager2, so the answer depends on whether a
            // parse has already succeeded.
            AdsManager2.getInstance().notifyInventory(mAdsZoneId, mAdsIsLoaded);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "checkIfHaveInventory", ex);
        }
    }

    private synchronized void checkIfHaveRequest(AdsData adsData) {
        try {
            // A null ad has nothing to track, so the method returns without calling AdsManager2.
            if (adsData == null) {
                return;
            }

            AdsManager2.getInstance().trackRequest(0, adsData, mAdsContentId);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "checkIfHaveRequest", ex);
        }
    }

    /**
     * Returns true while retries remain. With maxRedirects = 3 and the count at 1: 1%3 != 0 gives
     * true and count 2, 2%3 gives true and count 3, and 3%3 == 0 resets the count to 1 and returns
     * false. That is two retries before the failure is reported. Passing true always resets the
     * count and returns false.
     */
    private synchronized boolean checkIfNeedRetryOrForceReset(boolean forceReset) {
        if (forceReset || (mAdsRetryCount % AdConfig.maxRedirects) == 0) {
            mAdsRetryCount = 1;
            return false;
        } else {
            mAdsRetryCount++;
            return true;
        }
    }

    private void cleanAdsData() {
        try {
            mAdsIsLoaded = false;
        } catch (Exception ex) {
            Dorrivo.e(TAG, "cleanAdsData", ex);
        }
    }

    /**
     * Removes the pending runnable before nulling the handler, because once the handler is gone
     * nothing can cancel a post it has queued.
     */
    private void clearAdsHandler() {
        try {
            mAdsListener = null;
            mAdsContext = null;
            mAdsScheduleListener = null;
            mAdsTargetingData = null;

            if (mAdsHandler != null) {
                mAdsHandler.removeCallbacks(mAdsRunnable);
            }

            mAdsHandler = null;
            // Nulling the runnable is the signal the delayed -5 and -1 retries check.
            // mAdsLoadListener is kept, so AdsManager2 can still call it after this.
            mAdsRunnable = null;
        } catch (Exception ex) {
            Dorrivo.e(TAG, "clearAdsHandler", ex);
        }
    }

    /**
     * Parsing runs off the caller's thread. A non-AdsData input, an unknown partner, a failed
     * parseDataSync or an exception all return null, and onPostExecute treats null as "schedule
     * the next ad".
     */
    private void doParseVastDataTask(final Object adsData) {
        try {
            TaskExecutor.execute(new BackgroundTask2<Object>() {
                @Override
                public Object doInBackground() {
                    try {
                        if (adsData instanceof AdsData) {
                            AdsData myAdsData = (AdsData) adsData;
                            // Start parser vast
                            if (myAdsData.partner.equals("dorrivo")) {
                                // Only the dorrivo parser receives mAdsListener.
                                ZAdsDorrivoRollNative myParser = new ZAdsDorrivoRollNative(mAdsContext, myAdsData, mAdsContentId, mAdsListener);
                                if (myParser.parseDataSync()) {
                                    return myParser;
                                }
                            } else if (myAdsData.partner.equals("facebook")) {
                                ZAdsFacebookRollNative myParser = new ZAdsFacebookRollNative(mAdsContext, myAdsData, mAdsContentId);
                                if (myParser.parseDataSync()) {
                                    return myParser;
                                }
                            } else if (myAdsData.partner.equals("ima")) {
                                ZAdsIMARollNative myParser = new ZAdsIMARollNative(mAdsContext, myAdsData, mAdsContentId);
                                if (myParser.parseDataSync()) {
                                    return myParser;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Dorrivo.e(TAG, "doInBackground", ex);
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Object parseResult) {
                    try {
                        if (parseResult != null) {
                            // Reset retry data
                            checkIfNeedRetryOrForceReset(true);
                            mAdsIsLoaded = true;

                            if (mAdsListener != null) {
                                mAdsListener.onAdsLoadFinished(parseResult);
                            }
                        } else {
                            // Try next schedule
                            Dorrivo.d(TAG, "Parse result invalid, call schedule next");
                            // This path posts the runnable again without spending a retry from the
                            // shared counter.
                            scheduleRightNow();
                        }
                    } catch (Exception ex) {
                        Dorrivo.e(TAG, "onPostExecute", ex);
                    }
                }
            });
        } catch (Exception ex) {
            Dorrivo.e(TAG, "doParseVastDataTask", ex);
        }
    }

    private void handleAdShow(AdsData adsData) {
        try {
            // A null ad from any show callback spends a retry; once retries run out, code -2 is
            // reported.
            if (adsData == null) {
                if (checkIfNeedRetryOrForceReset(false)) {
                    Dorrivo.d(TAG, "handleAdShow error, try to load next");
                    loadAds(mAdsLoadTag);
                } else {
                    if (mAdsListener != null) {
                        mAdsListener.onAdsLoadFailed(-2);
                    }
                }
            } else {
                // The parse is only queued here, so trackRequest is sent without waiting for the
                // parse result.
                doParseVastDataTask(adsData);
                checkIfHaveRequest(adsData);
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "handleAdShow", ex);
        }
    }

    private void scheduleRightNow() {
        try {
            // Creates the handler lazily on the first schedule; later calls remove the pending run
            // first, so at most one post of the runnable is queued.
            if (mAdsHandler == null) {
                mAdsHandler = new Handler();
            } else {
                mAdsHandler.removeCallbacks(mAdsRunnable);
            }

            mAdsHandler.post(mAdsRunnable);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "scheduleRightNow", ex);
        }
    }

    /**
     * Add an publisher's targeting data to request
     */
    public void addAdsTargeting(String key, String val) {
        // Creates the bundle on first use, so it is shared with setAdsContentUrl and any bundle
        // passed in through setAdsTargeting.
        try {
            if (mAdsTargetingData == null) {
                mAdsTargetingData = new Bundle();
            }

            mAdsTargetingData.putString(key, val);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "addAdsTargeting", ex);
        }
    }

    /**
     * The loaded flag is cleared before the handler and references are released.
     */
    public void dismissAds() {
        Dorrivo.d(TAG, "doAdsDismiss");
        try {
            // Clean ads handler and variable
            cleanAdsData();
            clearAdsHandler();
        } catch (Exception ex) {
            Dorrivo.e(TAG, "doAdsDismiss", ex);
        }
    }

    /**
     * Returns "" by default, and setAdsContentId turns null into "", so this does not return null.
     */
    public String getAdsContentId() {
        try {
            return mAdsContentId;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Reads the same "content_url" key that setAdsContentUrl writes; it returns null when no
     * bundle exists or the key is absent.
     */
    public String getAdsContentUrl() {
        try {
            if (mAdsTargetingData != null) {
                return mAdsTargetingData.getString("content_url");
            }
        } catch (Exception ex) {
            
        }

        return null;
    }

    public Bundle getAdsTargeting() {
        return mAdsTargetingData;
    }

    public String getAdsZoneId() {
        return mAdsZoneId;
    }

    /**
     * Check the inventory of this ads zone
     */
    public void haveAdsInventory() {
        try {
            checkIfHaveInventory();
        } catch (Exception ex) {
            
        }
    }

    /**
     * Check is loaded or not
     */
    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    public void loadAds() {
        this.loadAds(null);
    }

    /**
     * The tag is stored before the zone check so that every retry path reuses it through
     * mAdsLoadTag.
     */
    public void loadAds(String tag) {
        this.mAdsLoadTag = tag;

        try {
            // A null or empty zone only logs and returns; no listener callback is fired.
            if (mAdsZoneId == null || mAdsZoneId.length() == 0) {
                Dorrivo.p(TAG, "Request with empty zone!");
                return;
            }

            // Do request view with partner
            AdsManager2.getInstance().requestAds(
                51,
                "native",
                "native",
                mAdsZoneId,
                mAdsLoadTag,
                null,
                mAdsTargetingData,
                mAdsLoadListener
            );
        } catch (Exception ex) {
            Dorrivo.e(TAG, "loadAdsPartner", ex);
        }
    }

    public void setAdsContentId(String adsContentId) {
        try {
            // Null is normalised to "" because the content id is passed on to trackRequest and to
            // every partner parser.
            if (adsContentId == null) {
                adsContentId = "";
            }

            mAdsContentId = adsContentId;
        } catch (Exception ex) {
            
        }
    }

    /**
     * Writes into the current targeting bundle; a later setAdsTargeting call replaces the whole
     * bundle, and this URL with it.
     */
    public void setAdsContentUrl(String adsContentUrl) {
        try {
            if (mAdsTargetingData == null) {
                mAdsTargetingData = new Bundle();
            }

            mAdsTargetingData.putString("content_url", adsContentUrl);
        } catch (Exception ex) {
            
        }
    }

    /**
     * Set an listener for ads event
     */
    public void setAdsListener(ZAdsVideoRollOneListener listener) {
        // Set this before loading, because the dorrivo parser is built with the listener value
        // read at parse time.
        mAdsListener = listener;
    }

    /**
     * Set an publisher's targeting data to request
     */
    public void setAdsTargeting(Bundle data) {
        // Replaces the bundle, which drops keys added earlier by addAdsTargeting or
        // setAdsContentUrl; passing null clears targeting.
        mAdsTargetingData = data;
    }
}
