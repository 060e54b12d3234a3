/*
 * Requests a suite of video ads for one zone and turns the returned pre-, mid- and post-roll ad
 * lists into roll views that the host app places into its own containers. loadAds sends a request
 * through AdsManager2 with per-roll settings and targeting. The internal load listener retries
 * some failure codes on a Handler, and on success asks AdsManager2 to schedule the suite; the
 * schedule callback builds and loads the first roll not yet dismissed. Each roll view reports
 * events to its own listener, which records readiness on event 0 and forwards every event to the
 * app listener. Dismissing a pre- or mid-roll hides it and preloads the next roll, so the calls
 * run in the order loadAds, wait for readiness, show, dismiss, then the next position.
 */
package com.dorrivo.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.videorollview.ZAdsParentRollView;
import com.dorrivo.helper.LayoutSizes;
import com.dorrivo.listener.AdLoadListener;
import com.dorrivo.listener.VideoSuiteShowListener;
import com.dorrivo.model.VideoSuiteAd;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.AdsManager2;
import com.facebook.ads.AdSettings;

import org.json.JSONObject;

public class ZAdsVideoSuite {

    private static final String TAG = ZAdsVideoSuite.class.getSimpleName();

    /**
     * ads rolls position
     */
    public enum ZAdsSuitePosition {
        PRE_ROLL,
        MID_ROLL,
        POST_ROLL
    }

    /**
     * rolls setting
     */
    public static final String MAX_ITEM = "maxad";
    /**
     * These keys, together with MAX_ITEM, are the five fields that initAdsDefaultSetting seeds
     * with -1 in each roll's setting object; the app can overwrite them by name through
     * setAdsPreRollSetting and its siblings.
     */
    public static final String MAX_ITEM_NON_SKIP = "maxnonskip";
    public static final String TOTAL_DURATION_IN_SECS = "totalduration";
    public static final String MAX_DURATION_PER_ITEM_IN_SECS = "maxduration";
    public static final String TOTAL_SKIP_DURATION_IN_SECS = "totalskipafter";

    /**
     * Passed to every roll view and to Dorrivo.initSdk on the -1 retry path.
     */
    private Context mAdsContext;
    private Bundle mAdsTargetingData;
    private String mAdsZoneId;
    /**
     * Retry counter for failure code -5. Each delayed retry raises it; it goes back to 0 on
     * success or once AdConfig.maxCacheSize retries are used up.
     */
    private int mAdsWaitingCount;
    /**
     * Retry counter for failure code -1. Each delayed retry raises it, and only a successful load
     * resets it to 0.
     */
    private int mAdsReloadCount;
    /**
     * Set true when the schedule callback delivers at least one non-empty roll list and false on
     * an empty result. loadAds leaves it unchanged, so it reflects the last scheduled result.
     */
    private boolean mAdsIsLoaded;
    /**
     * Passed unchanged to every roll view constructor. It stays -1 until
     * setAdsServingNumPerPosition is called, and a change reaches only views built afterwards.
     */
    private int mAdsNumPerPosition;
    /**
     * Internal listener handed to requestAds; it handles retries before anything reaches
     * mAdsListener.
     */
    private AdLoadListener mAdsLoadListener;
    /**
     * Internal listener handed to scheduleAds; it receives the ad suite or an empty result.
     */
    private VideoSuiteShowListener mAdsScheduleListener;

    // ads list
    private VideoSuiteAd mAdsVideoSuite;
    // settings
    private JSONObject mAdsPreRollSetting;
    private JSONObject mAdsMidRollSetting;
    private JSONObject mAdsPostRollSetting;
    // video roll view
    private ZAdsParentRollView mAdsPreRollView;
    private ZAdsParentRollView mAdsMidRollView;
    private ZAdsParentRollView mAdsPostRollView;
    // video roll root view
    private ViewGroup mAdsPreRollRootView;
    /**
     * Containers passed to the show methods. A dismiss call removes its roll view from here only
     * when both the container and the view are set.
     */
    private ViewGroup mAdsMidRollRootView;
    private ViewGroup mAdsPostRollRootView;
    // video roll listener
    private ZAdsVideoSuiteListener mPreRollListener;
    private ZAdsVideoSuiteListener mMidRollListener;
    private ZAdsVideoSuiteListener mPostRollListener;

    // roll listener
    private ZAdsVideoSuiteListener mAdsListener;

    // set once the roll reports event 0
    private boolean mPreRollReady;
    private boolean mMidRollReady;
    private boolean mPostRollReady;

    // dismiss
    private boolean mPreRollDismissed;
    /**
     * loadAds clears these flags. The schedule callback skips dismissed positions when it picks
     * which roll to build first, and the dismiss methods check them before preloading the next
     * roll.
     */
    private boolean mMidRollDismissed;
    private boolean mPostRollDismissed;

    /**
     * Never null: it starts as "" and setAdsContentId maps null to "". It is sent to scheduleAds
     * and to each roll view built after it is set.
     */
    private String mAdsContentId;

    /**
     * Progress-bar drawable id and pixel size for roll views, -1 until set; like
     * mAdsNumPerPosition, they reach only roll views constructed afterwards.
     */
    private int mAdsCustomProgressBarId;
    private int mAdsCustomProgressWidthInPx;
    private int mAdsCustomProgressHeightInPx;

    /**
     * Handler and pending retry task for the delayed reload. initHandler replaces the handler, and
     * cancelHandler removes the pending task and clears both fields.
     */
    private Handler mAdsHandler;
    private Runnable mAdsRunnable;

    /**
     * Stores the context and zone and builds the internal listeners; no request is made until
     * loadAds. The explicit assignments before the last two lines restate the field defaults.
     */
    public ZAdsVideoSuite(Context context, String zone_id) {
        this.mAdsContext = null;
        this.mAdsTargetingData = null;
        this.mAdsZoneId = null;
        this.mAdsWaitingCount = 0;
        this.mAdsReloadCount = 0;
        this.mAdsIsLoaded = false;
        this.mAdsNumPerPosition = -1;
        this.mAdsLoadListener = null;
        this.mAdsScheduleListener = null;
        this.mAdsVideoSuite = null;
        this.mAdsPreRollSetting = null;
        this.mAdsMidRollSetting = null;
        this.mAdsPostRollSetting = null;
        this.mAdsPreRollView = null;
        this.mAdsMidRollView = null;
        this.mAdsPostRollView = null;
        this.mAdsPreRollRootView = null;
        this.mAdsMidRollRootView = null;
        this.mAdsPostRollRootView = null;
        this.mPreRollListener = null;
        this.mMidRollListener = null;
        this.mPostRollListener = null;
        this.mAdsListener = null;
        this.mPreRollReady = false;
        this.mMidRollReady = false;
        this.mPostRollReady = false;
        this.mPreRollDismissed = false;
        this.mMidRollDismissed = false;
        this.mPostRollDismissed = false;
        this.mAdsContentId = "";
        this.mAdsCustomProgressBarId = -1;
        this.mAdsCustomProgressWidthInPx = -1;
        this.mAdsCustomProgressHeightInPx = -1;
        this.mAdsHandler = null;
        this.mAdsRunnable = null;
        this.mAdsZoneId = zone_id;
        this.mAdsContext = context;

        try {
            this.mAdsPreRollSetting = initAdsDefaultSetting();
            this.mAdsMidRollSetting = initAdsDefaultSetting();
            this.mAdsPostRollSetting = initAdsDefaultSetting();
            // The three roll listeners differ only in which readiness flag they set. Each one
            // forwards every event, with its position, to mAdsListener if a listener is set at
            // that moment.
            mPreRollListener = new ZAdsVideoSuiteListener() {
                @Override
                public void onAdsRollEvent(ZAdsSuitePosition position, int eventCode) {
                    super.onAdsRollEvent(position, eventCode);
                    try {
                        final int i = eventCode;
                        // Event 0 marks the roll as ready. isAdsPreRollReady also needs a stored
                        // suite, and loadAds clears both, so readiness from an earlier request
                        // does not carry over.
                        if (i == 0) {
                            ZAdsVideoSuite.this.mPreRollReady = true;
                        }
                        if (ZAdsVideoSuite.this.mAdsListener != null) {
                            ZAdsVideoSuite.this.mAdsListener.onAdsRollEvent(position, eventCode);
                        }
                    } catch (Exception e) {
                        Dorrivo.e(ZAdsVideoSuite.TAG, "onAdsRollEvent", e);
                    }
                }
            };

            mMidRollListener = new ZAdsVideoSuiteListener() {
                @Override
                public void onAdsRollEvent(ZAdsSuitePosition position, int eventCode) {
                    super.onAdsRollEvent(position, eventCode);
                    try {
                        final int i = eventCode;
                        // Same rule as the pre-roll listener, read by isAdsMidRollReady.
                        if (i == 0) {
                            ZAdsVideoSuite.this.mMidRollReady = true;
                        }
                        if (ZAdsVideoSuite.this.mAdsListener != null) {
                            ZAdsVideoSuite.this.mAdsListener.onAdsRollEvent(position, eventCode);
                        }
                    } catch (Exception e) {
                        Dorrivo.e(ZAdsVideoSuite.TAG, "onAdsRollEvent", e);
                    }
                }
            };

            mPostRollListener = new ZAdsVideoSuiteListener() {
                @Override
                public void onAdsRollEvent(ZAdsSuitePosition position, int eventCode) {
                    super.onAdsRollEvent(position, eventCode);
                    try {
                        final int i = eventCode;
                        // Same rule as the pre-roll listener, read by isAdsPostRollReady.
                        if (i == 0) {
                            ZAdsVideoSuite.this.mPostRollReady = true;
                        }
                        if (ZAdsVideoSuite.this.mAdsListener != null) {
                            ZAdsVideoSuite.this.mAdsListener.onAdsRollEvent(position, eventCode);
                        }
                    } catch (Exception e) {
                        Dorrivo.e(ZAdsVideoSuite.TAG, "onAdsRollEvent", e);
                    }
                }
            };
        } catch (Exception exception) {
        }
        // Receives the scheduled suite from AdsManager2. onEmptyAdsToShow and an all-empty suite
        // both end in onAdsLoadFailed(-4) on the app listener.
        this.mAdsScheduleListener = new VideoSuiteShowListener() {
            @Override
            public void onEmptyAdsToShow() {
                Dorrivo.d(ZAdsVideoSuite.TAG, "onEmptyAdsToShow");
                try {
                    ZAdsVideoSuite.this.mAdsIsLoaded = false;
                    if (ZAdsVideoSuite.this.mAdsListener != null) {
                        ZAdsVideoSuite.this.mAdsListener.onAdsLoadFailed(-4);
                    }
                } catch (Exception e) {
                    Dorrivo.e(ZAdsVideoSuite.TAG, "onEmptyAdsToShow", e);
                }
            }

            @Override
            public void onVideoSuiteAdsShow(VideoSuiteAd videoSuiteAd) {
                try {

                    // The suite is kept even when no app listener is set. The roll views below are
                    // built only inside the listener check, so setAdsListener has to be called
                    // before this callback for any roll to load.
                    ZAdsVideoSuite.this.mAdsVideoSuite = videoSuiteAd;
                    if (ZAdsVideoSuite.this.mAdsListener != null) {
                        // && binds tighter than ||, so this fails only when the suite is null or
                        // all three lists are null or empty. A suite with only post-roll ads still
                        // counts as loaded. mAdsIsLoaded is cleared on this path.
                        if ((videoSuiteAd == null
                                || (videoSuiteAd.preRollAds == null || videoSuiteAd.preRollAds.size() == 0)
                                && (videoSuiteAd.midRollAds == null || videoSuiteAd.midRollAds.size() == 0)
                                && (videoSuiteAd.postRollAds == null || videoSuiteAd.postRollAds.size() == 0)) && ZAdsVideoSuite.this.mAdsListener != null) {
                            ZAdsVideoSuite.this.mAdsIsLoaded = false;
                            ZAdsVideoSuite.this.mAdsListener.onAdsLoadFailed(-4);
                            return;
                        }
                        ZAdsVideoSuite.this.mAdsIsLoaded = true;

                        if (ZAdsVideoSuite.this.mAdsListener != null) {
                            ZAdsVideoSuite.this.mAdsListener.onAdsLoadFinished();
                        }

                        // Only one roll view is built here: the first position not yet dismissed.
                        // That is normally pre-roll, because loadAds clears every dismiss flag. If
                        // dismissAdsPreRoll ran between loadAds and this callback, mid-roll is
                        // built instead. Later rolls are built by dismissAdsPreRoll and
                        // dismissAdsMidRoll.
                        if (!ZAdsVideoSuite.this.mPreRollDismissed) {
                            ZAdsVideoSuite.this.mAdsPreRollView = new ZAdsParentRollView(ZAdsVideoSuite.this.mAdsContext, ZAdsSuitePosition.PRE_ROLL, ZAdsVideoSuite.this.mAdsVideoSuite.preRollAds, ZAdsVideoSuite.this.mPreRollListener, ZAdsVideoSuite.this.mAdsNumPerPosition, ZAdsVideoSuite.this.mAdsContentId, ZAdsVideoSuite.this.mAdsCustomProgressBarId, ZAdsVideoSuite.this.mAdsCustomProgressWidthInPx, ZAdsVideoSuite.this.mAdsCustomProgressHeightInPx);
                            ZAdsVideoSuite.this.mAdsPreRollView.loadAdsRoll();
                        } else if (!ZAdsVideoSuite.this.mMidRollDismissed) {
                            ZAdsVideoSuite.this.mAdsMidRollView = new ZAdsParentRollView(ZAdsVideoSuite.this.mAdsContext, ZAdsSuitePosition.MID_ROLL, ZAdsVideoSuite.this.mAdsVideoSuite.midRollAds, ZAdsVideoSuite.this.mMidRollListener, ZAdsVideoSuite.this.mAdsNumPerPosition, ZAdsVideoSuite.this.mAdsContentId, ZAdsVideoSuite.this.mAdsCustomProgressBarId, ZAdsVideoSuite.this.mAdsCustomProgressWidthInPx, ZAdsVideoSuite.this.mAdsCustomProgressHeightInPx);
                            ZAdsVideoSuite.this.mAdsMidRollView.loadAdsRoll();
                        } else if (!ZAdsVideoSuite.this.mPostRollDismissed) {
                            ZAdsVideoSuite.this.mAdsPostRollView = new ZAdsParentRollView(ZAdsVideoSuite.this.mAdsContext, ZAdsSuitePosition.POST_ROLL, ZAdsVideoSuite.this.mAdsVideoSuite.postRollAds, ZAdsVideoSuite.this.mPostRollListener, ZAdsVideoSuite.this.mAdsNumPerPosition, ZAdsVideoSuite.this.mAdsContentId, ZAdsVideoSuite.this.mAdsCustomProgressBarId, ZAdsVideoSuite.this.mAdsCustomProgressWidthInPx, ZAdsVideoSuite.this.mAdsCustomProgressHeightInPx);
                            ZAdsVideoSuite.this.mAdsPostRollView.loadAdsRoll();
                        }
                    }
                } catch (Exception e) {
                    Dorrivo.e(ZAdsVideoSuite.TAG, "onVideoSuiteAdsShow", e);
                }
            }
        };
        this.mAdsLoadListener = new AdLoadListener() {
            @Override
            public void onAdsLoadFailed(int i) {
                try {
                    Handler handler;
                    Runnable runnable;
                    long j;
                    // Code -5 is retried after AdConfig.pollIntervalMs, up to
                    // AdConfig.maxCacheSize times. With a limit of 3, retries run with the count
                    // at 0, 1 and 2, and each raises it before calling loadAds. The fourth -5 sees
                    // 3, resets the count to 0 and forwards -5 to the app listener.
                    if (i == -5) {
                        if (ZAdsVideoSuite.this.mAdsWaitingCount < AdConfig.maxCacheSize) {
                            // initHandler cancels any earlier pending retry, so at most one retry
                            // task is queued at a time.
                            ZAdsVideoSuite.this.initHandler();
                            ZAdsVideoSuite.this.mAdsRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Dorrivo.e(ZAdsVideoSuite.TAG, "onFailed with SDK_INIT_WAITING #" + ZAdsVideoSuite.this.mAdsWaitingCount);
                                        // The count rises inside the task, not when it is posted,
                                        // so a retry cancelled by pauseAds does not use up an
                                        // attempt.
                                        ZAdsVideoSuite.this.mAdsWaitingCount++;
                                        ZAdsVideoSuite.this.loadAds();
                                    } catch (Exception e) {
                                    }
                                }
                            };
                            // If initHandler could not create a Handler, nothing is posted and the
                            // failure is not forwarded, so loading stops here without a callback.
                            if (ZAdsVideoSuite.this.mAdsHandler != null) {
                                handler = ZAdsVideoSuite.this.mAdsHandler;
                                runnable = ZAdsVideoSuite.this.mAdsRunnable;
                                j = AdConfig.pollIntervalMs;
                                handler.postDelayed(runnable, j);
                                return;
                            }
                            return;
                        }
                        ZAdsVideoSuite.this.mAdsWaitingCount = 0;
                        if (ZAdsVideoSuite.this.mAdsListener != null) {
                            ZAdsVideoSuite.this.mAdsListener.onAdsLoadFailed(i);
                        }
                        return;
                    } else if (i == -1) {
                        if (ZAdsVideoSuite.this.mAdsReloadCount < AdConfig.maxConcurrentRequests) {
                            Dorrivo.initSdk(ZAdsVideoSuite.this.mAdsContext, AdConfig.extraParams);
                            ZAdsVideoSuite.this.initHandler();
                            ZAdsVideoSuite.this.mAdsRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    Dorrivo.e(ZAdsVideoSuite.TAG, "onFailed with SDK_INIT_ERROR #" + ZAdsVideoSuite.this.mAdsReloadCount);
                                    ZAdsVideoSuite.this.mAdsReloadCount++;
                                    ZAdsVideoSuite.this.loadAds();
                                }
                            };
                            if (ZAdsVideoSuite.this.mAdsHandler != null) {
                                handler = ZAdsVideoSuite.this.mAdsHandler;
                                runnable = ZAdsVideoSuite.this.mAdsRunnable;
                                j = AdConfig.minLoadDelayMs;
                                handler.postDelayed(runnable, j);
                                return;
                            }
                            return;
                        } else if (ZAdsVideoSuite.this.mAdsListener != null) {
                            ZAdsVideoSuite.this.mAdsListener.onAdsLoadFailed(i);
                            return;
                        } else {
                            return;
                        }
                    } else if (ZAdsVideoSuite.this.mAdsListener != null) {
                        ZAdsVideoSuite.this.mAdsListener.onAdsLoadFailed(i);
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    Dorrivo.e(ZAdsVideoSuite.TAG, "onFailed", e);
                }
            }

            @Override
            public void onAdsLoadFinished() {
                try {
                    // Both counters restart, so a later failure gets the full retry budget again.
                    ZAdsVideoSuite.this.mAdsWaitingCount = 0;
                    ZAdsVideoSuite.this.mAdsReloadCount = 0;
                    // Scheduling delivers the suite for this zone and content id to
                    // mAdsScheduleListener, which builds the first roll view.
                    AdsManager2.getInstance().scheduleAds(ZAdsVideoSuite.this.mAdsZoneId, null, ZAdsVideoSuite.this.mAdsContentId, ZAdsVideoSuite.this.mAdsScheduleListener);
                } catch (Exception e) {
                    Dorrivo.e(ZAdsVideoSuite.TAG, "onLoaded", e);
                }
            }
        };
    }

    /**
     * Builds the request settings as an object with keys "pre", "mid" and "post", one setting
     * object per roll, after recreating any roll setting that is null. On an exception it returns
     * whatever keys were added so far.
     */
    private JSONObject buildAdsSetting() {
        JSONObject jSONObject = new JSONObject();
        try {
            if (this.mAdsPreRollSetting == null) {
                this.mAdsPreRollSetting = initAdsDefaultSetting();
            }
            if (this.mAdsMidRollSetting == null) {
                this.mAdsMidRollSetting = initAdsDefaultSetting();
            }
            if (this.mAdsPostRollSetting == null) {
                this.mAdsPostRollSetting = initAdsDefaultSetting();
            }
            jSONObject.put("pre", this.mAdsPreRollSetting);
            jSONObject.put("mid", this.mAdsMidRollSetting);
            jSONObject.put("post", this.mAdsPostRollSetting);
            return jSONObject;
        } catch (Exception exception) {
            return jSONObject;
        }
    }

    /**
     * Removes the queued retry before dropping the handler, so the retry cannot fire later;
     * afterwards both fields are null. Called by initHandler and pauseAds.
     */
    private void cancelHandler() {
        try {
            Dorrivo.d(TAG, "----> cancelHandler");
            if (this.mAdsHandler != null && this.mAdsRunnable != null) {
                this.mAdsHandler.removeCallbacks(this.mAdsRunnable);
                this.mAdsHandler = null;
            } else if (this.mAdsHandler != null) {
                this.mAdsHandler = null;
            }
            if (this.mAdsRunnable != null) {
                this.mAdsRunnable = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every field starts at -1; the literal "maxduration" equals MAX_DURATION_PER_ITEM_IN_SECS.
     */
    private JSONObject initAdsDefaultSetting() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(MAX_ITEM, -1);
            jSONObject.put(MAX_ITEM_NON_SKIP, -1);
            jSONObject.put(TOTAL_DURATION_IN_SECS, -1);
            jSONObject.put("maxduration", -1);
            jSONObject.put(TOTAL_SKIP_DURATION_IN_SECS, -1);
            return jSONObject;
        } catch (Exception exception) {
            return jSONObject;
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the calling thread, so retries run on the
     * thread that reported the failure. If that thread has no Looper, the constructor throws, the
     * exception is swallowed and mAdsHandler stays null.
     */
    private void initHandler() {
        try {
            Dorrivo.d(TAG, "----> initHandler");
            if (this.mAdsHandler != null) {
                cancelHandler();
            }
            this.mAdsHandler = new Handler();
        } catch (Exception e) {
        }
    }

    /**
     * Passes the hash straight to the Facebook Audience Network AdSettings; failures are ignored.
     */
    public void addAdsFacebookTestDevice(String testDeviceHash) {
        try {
            AdSettings.addTestDevice(testDeviceHash);
        } catch (Exception e) {
        }
    }

    /**
     * Creates the bundle on first use. The same bundle goes to requestAds on every later loadAds,
     * so entries persist until setAdsTargeting replaces it.
     */
    public void addAdsTargeting(String key, String value) {
        try {
            if (this.mAdsTargetingData == null) {
                this.mAdsTargetingData = new Bundle();
            }
            this.mAdsTargetingData.putString(key, value);
        } catch (Exception e) {
            Dorrivo.e(TAG, "addAdsTargeting", e);
        }
    }

    /**
     * Marks mid-roll dismissed, removes its view if it was shown, then preloads post-roll. A
     * post-roll view that already reports loaded is kept, so a second call does not reload it. The
     * preload needs a suite from a successful load; without one, only the flag changes.
     */
    public void dismissAdsMidRoll() {
        try {
            this.mMidRollDismissed = true;
            if (!(this.mAdsMidRollRootView == null || this.mAdsMidRollView == null)) {
                this.mAdsMidRollView.setVisibility(View.GONE);
                this.mAdsMidRollView.dismissAdsRoll();
                this.mAdsMidRollRootView.removeView(this.mAdsMidRollView);
            }
            if (!this.mPostRollDismissed && this.mAdsVideoSuite != null) {
                if (this.mAdsPostRollView == null || !this.mAdsPostRollView.isAdsRollLoaded()) {
                    this.mAdsPostRollView = new ZAdsParentRollView(this.mAdsContext, ZAdsSuitePosition.POST_ROLL, this.mAdsVideoSuite.postRollAds, this.mPostRollListener, this.mAdsNumPerPosition, this.mAdsContentId, this.mAdsCustomProgressBarId, this.mAdsCustomProgressWidthInPx, this.mAdsCustomProgressHeightInPx);
                    this.mAdsPostRollView.loadAdsRoll();
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, e.toString());
        }
    }

    /**
     * Post-roll is the last position, so nothing is preloaded; 8 is View.GONE.
     */
    public void dismissAdsPostRoll() {
        try {
            this.mPostRollDismissed = true;
            if (this.mAdsPostRollRootView != null && this.mAdsPostRollView != null) {
                this.mAdsPostRollView.setVisibility(8);
                this.mAdsPostRollView.dismissAdsRoll();
                this.mAdsPostRollRootView.removeView(this.mAdsPostRollView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Follows dismissAdsMidRoll one position earlier: after removing a shown pre-roll view, it
     * builds and loads the mid-roll view unless mid-roll is dismissed or already loaded. 8 is
     * View.GONE.
     */
    public void dismissAdsPreRoll() {
        try {
            this.mPreRollDismissed = true;
            if (!(this.mAdsPreRollRootView == null || this.mAdsPreRollView == null)) {
                this.mAdsPreRollView.setVisibility(8);
                this.mAdsPreRollView.dismissAdsRoll();
                this.mAdsPreRollRootView.removeView(this.mAdsPreRollView);
            }
            if (!this.mMidRollDismissed && this.mAdsVideoSuite != null) {
                if (this.mAdsMidRollView == null || !this.mAdsMidRollView.isAdsRollLoaded()) {
                    this.mAdsMidRollView = new ZAdsParentRollView(this.mAdsContext, ZAdsSuitePosition.MID_ROLL, this.mAdsVideoSuite.midRollAds, this.mMidRollListener, this.mAdsNumPerPosition, this.mAdsContentId, this.mAdsCustomProgressBarId, this.mAdsCustomProgressWidthInPx, this.mAdsCustomProgressHeightInPx);
                    this.mAdsMidRollView.loadAdsRoll();
                }
            }
        } catch (Exception e) {
            Dorrivo.d(TAG, e.toString());
        }
    }

    public String getAdsContentId() {
        try {
            return this.mAdsContentId;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reflects the last scheduled result, not whether a request is in flight.
     */
    public boolean isAdsLoaded() {
        try {
            return this.mAdsIsLoaded;
        } catch (Exception e) {
            Dorrivo.e(TAG, "isAdsLoaded", e);
            return false;
        }
    }

    /**
     * loadAds clears both conditions, so this stays false from a new request until the mid-roll
     * view reports event 0.
     */
    public boolean isAdsMidRollReady() {
        try {
            return this.mAdsVideoSuite != null && this.mMidRollReady;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAdsPostRollReady() {
        try {
            return this.mAdsVideoSuite != null && this.mPostRollReady;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAdsPreRollReady() {
        try {
            return this.mAdsVideoSuite != null && this.mPreRollReady;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clears the dismiss flags, readiness and stored suite so nothing from the previous request
     * counts as ready. An empty or null zone is only logged, and no listener callback follows.
     */
    public void loadAds() {
        try {
            this.mPreRollDismissed = false;
            this.mMidRollDismissed = false;
            this.mPostRollDismissed = false;
            this.mPreRollReady = false;
            this.mMidRollReady = false;
            this.mPostRollReady = false;
            this.mAdsVideoSuite = null;
            if (this.mAdsZoneId == null || this.mAdsZoneId.length() == 0) {
                Dorrivo.p(TAG, "Request with empty zone!");
                return;
            }
            // Settings are read here, so setAds*RollSetting calls must come before loadAds to take
            // effect.
            JSONObject buildAdsSetting = buildAdsSetting();
            AdsManager2.getInstance().requestAds(51, "video_suite", null, this.mAdsZoneId, null, buildAdsSetting, this.mAdsTargetingData, this.mAdsLoadListener);
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAds", e);
        }
    }

    /**
     * Pauses every roll view that exists, shown or not, and cancels any queued retry; resumeAds
     * does not reschedule that retry.
     */
    public void pauseAds() {
        try {
            if (this.mAdsPreRollView != null) {
                this.mAdsPreRollView.pauseAdsRoll();
            }
            if (this.mAdsMidRollView != null) {
                this.mAdsMidRollView.pauseAdsRoll();
            }
            if (this.mAdsPostRollView != null) {
                this.mAdsPostRollView.pauseAdsRoll();
            }
            cancelHandler();
        } catch (Exception e) {
        }
    }

    public void resumeAds() {
        try {
            if (this.mAdsPreRollView != null) {
                this.mAdsPreRollView.resumeAdsRoll();
            }
            if (this.mAdsMidRollView != null) {
                this.mAdsMidRollView.resumeAdsRoll();
            }
            if (this.mAdsPostRollView != null) {
                this.mAdsPostRollView.resumeAdsRoll();
            }
        } catch (Exception e) {
        }
    }

    /**
     * null becomes "", so getAdsContentId never returns null.
     */
    public void setAdsContentId(String str) {
        try {
            if (str == null) {
                str = "";
            }
            this.mAdsContentId = str;
        } catch (Exception e) {
        }
    }

    /**
     * Reaches only roll views constructed after this call, the same as
     * setAdsCustomProgressBarSize.
     */
    public void setAdsCustomProgressBarDrawable(int resId) {
        this.mAdsCustomProgressBarId = resId;
    }

    public void setAdsCustomProgressBarSize(int width, int height) {
        this.mAdsCustomProgressWidthInPx = width;
        this.mAdsCustomProgressHeightInPx = height;
    }

    /**
     * Read at each callback, so the listener can be swapped at any time; it must be set before the
     * schedule callback for roll views to be built.
     */
    public void setAdsListener(ZAdsVideoSuiteListener listener) {
        this.mAdsListener = listener;
    }

    /**
     * Accepts any field name, not only the five keys; the value is sent with the next loadAds.
     */
    public void setAdsMidRollSetting(String field, int value) {
        try {
            if (this.mAdsMidRollSetting == null) {
                this.mAdsMidRollSetting = initAdsDefaultSetting();
            }
            this.mAdsMidRollSetting.put(field, value);
        } catch (Exception e) {
        }
    }

    public void setAdsPostRollSetting(String field, int value) {
        try {
            if (this.mAdsPostRollSetting == null) {
                this.mAdsPostRollSetting = initAdsDefaultSetting();
            }
            this.mAdsPostRollSetting.put(field, value);
        } catch (Exception e) {
        }
    }

    public void setAdsPreRollSetting(String field, int value) {
        try {
            if (this.mAdsPreRollSetting == null) {
                this.mAdsPreRollSetting = initAdsDefaultSetting();
            }
            this.mAdsPreRollSetting.put(field, value);
        } catch (Exception e) {
        }
    }

    /**
     * Stored for roll views built afterwards; views that already exist keep the value they were
     * given.
     */
    public void setAdsServingNumPerPosition(int serving_num) {
        this.mAdsNumPerPosition = serving_num;
    }

    /**
     * Replaces the whole bundle and drops entries added through addAdsTargeting. null is accepted,
     * and the next addAdsTargeting then starts a new bundle.
     */
    public void setAdsTargeting(Bundle targetData) {
        this.mAdsTargetingData = targetData;
    }

    /**
     * Needs the mid-roll view to exist. It does only after dismissAdsPreRoll, or when pre-roll was
     * dismissed before the suite arrived; otherwise the null view throws and the call silently
     * does nothing. Playback starts before the view is added to rootView.
     */
    public void showAdsMidRoll(ViewGroup rootView) {
        try {
            this.mAdsMidRollRootView = rootView;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            this.mAdsMidRollView.setLayoutParams(layoutParams);
            this.mAdsMidRollView.playAdsRoll();
            this.mAdsMidRollRootView.addView(this.mAdsMidRollView, layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * The post-roll view exists only after dismissAdsMidRoll, or when the earlier rolls were
     * dismissed before the suite arrived; without it the call silently does nothing.
     */
    public void showAdsPostRoll(ViewGroup rootView) {
        try {
            this.mAdsPostRollRootView = rootView;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            this.mAdsPostRollView.setLayoutParams(layoutParams);
            this.mAdsPostRollView.playAdsRoll();
            this.mAdsPostRollRootView.addView(this.mAdsPostRollView, layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * The schedule callback builds the pre-roll view; calling this before then does nothing,
     * because the exception is swallowed. The view fills rootView with MATCH_PARENT in both
     * directions.
     */
    public void showAdsPreRoll(ViewGroup rootView) {
        try {
            this.mAdsPreRollRootView = rootView;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            this.mAdsPreRollView.setLayoutParams(layoutParams);
            this.mAdsPreRollView.playAdsRoll();
            this.mAdsPreRollRootView.addView(this.mAdsPreRollView, layoutParams);
        } catch (Exception e) {
        }
    }
}
