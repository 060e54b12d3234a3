/*
 * Loads video ads for one zone in three positions (pre, mid and post) and reports each position's
 * ready ads to a ZAdsVideoRollListener. loadAds sends the three settings objects to
 * AdsManager2.requestAds. On success, mAdsLoadListener calls scheduleAds, and mAdsScheduleListener
 * splits the returned VideoSuiteAd by position. Each non-empty position is parsed in a background
 * task that builds one roll object per AdsData entry, keeps those whose parseDataSync succeeds,
 * and reports them through onAdsLoadFinished; empty positions are reported at once with null.
 * Error codes -5 and -1 schedule a retry of loadAds, bounded by counters that a successful load
 * resets.
 */
package com.dorrivo.ads.videoroll;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.AdsData;
import com.dorrivo.model.VideoSuiteAd;
import com.dorrivo.listener.AdLoadListener;
import com.dorrivo.listener.VideoSuiteShowListener;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.AdsManager2;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.BackgroundTask2;
import unnamed.TaskExecutor;

public final class ZAdsVideoRoll {

    //PROPERTIES
    public static final String MAX_ITEM = "maxad";
    /**
     * These keys, like MAX_ITEM, are written into each position's settings object by
     * initAdsDefaultSetting and can be used as keys in the set*RollSetting methods.
     */
    public static final String MAX_ITEM_NON_SKIP = "maxnonskip";
    public static final String TOTAL_DURATION_IN_SECS = "totalduration";
    public static final String MAX_DURATION_PER_ITEM_IN_SECS = "maxduration";
    public static final String TOTAL_SKIP_DURATION_IN_SECS = "totalskipafter";
    //CONSTANT
    private static final String TAG = ZAdsVideoRoll.class.getSimpleName();
    //PRIVATE.INSTANCES
    private Context mAdsContext = null;
    private Bundle mAdsTargetingData = null;
    private String mAdsZoneId = null;
    /**
     * Counts retries after error -5; it is reset to 0 when the limit is reached or when a load
     * finishes.
     */
    private int mAdsWaitingCount = 0;
    /**
     * Counts retries after error -1 and is reset only when a load finishes, so once the limit is
     * reached, later -1 errors go straight to the listener.
     */
    private int mAdsReloadCount = 0;
    /**
     * Set to true once scheduling returns at least one non-empty position, and set only while a
     * listener is attached. It is read by isAdsLoaded and sent by checkIfHaveInventory.
     */
    private boolean mAdsIsLoaded = false;
    private AdLoadListener mAdsLoadListener = null;
    private VideoSuiteShowListener mAdsScheduleListener = null;
    //USER.INSTANCE
    private ZAdsVideoRollListener mAdsListener = null;
    private JSONObject mAdsPreRollSetting = null;
    private JSONObject mAdsMidRollSetting = null;
    private JSONObject mAdsPostRollSetting = null;
    /**
     * Never null, because setAdsContentId maps null to "". It is passed to scheduleAds and to
     * every roll object.
     */
    private String mAdsContentId = "";
    //CONSTRUCTOR
    public ZAdsVideoRoll(Context context, String zoneId) {

        mAdsZoneId = zoneId;
        mAdsContext = context;

        try {
            // Each position gets its own default object, so a setter for one position never
            // changes another.
            mAdsPreRollSetting = initAdsDefaultSetting();
            mAdsMidRollSetting = initAdsDefaultSetting();
            mAdsPostRollSetting = initAdsDefaultSetting();
        } catch (Exception exx) {
            Dorrivo.e(TAG, "ZAdsVideoRoll", exx);
        }

        mAdsScheduleListener = new VideoSuiteShowListener() {
            @Override
            public void onEmptyAdsToShow() {
                Dorrivo.d(TAG, "onEmptyAdsToShow");
                try {
                    // An empty schedule clears the loaded flag and reports -4, the same code used
                    // below when every position list is empty.
                    mAdsIsLoaded = false;
                    if (mAdsListener != null) {
                        mAdsListener.onAdsLoadFailed(-4);
                    }
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onEmptyAdsToShow", ex);
                }
            }

            @Override
            public void onVideoSuiteAdsShow(final VideoSuiteAd ads) {
                // When no listener is set, nothing happens here, not even a change to
                // mAdsIsLoaded.
                try {
                    if (mAdsListener != null) {
                        // A null ad, or one whose three lists are all null or empty, counts as a
                        // failure.
                        if (ads == null || (ads.preRollAds == null || ads.preRollAds.size() == 0) && (ads.midRollAds == null || ads.midRollAds.size() == 0) && (ads.postRollAds == null || ads.postRollAds.size() == 0)) {
                            mAdsIsLoaded = false;
                            mAdsListener.onAdsLoadFailed(-4);
                        } else {
                            mAdsIsLoaded = true;
                            // Parsing is staggered. Pre-roll parsing starts at once, mid-roll
                            // after timeDelay, and post-roll 2000 ms after that. With all three
                            // positions present they start at 0, 2000 and 4000 ms. With no
                            // pre-roll, mid starts at 0 and post at 2000, and with only pre and
                            // post, post starts at 2000.
                            int timeDelay = 0;
                            if (ads.preRollAds != null && ads.preRollAds.size() != 0) {
                                timeDelay = 2000;
                                doParseVastDataTast(ZAdsVideoRollPosition.PRE_ROLL, ads.preRollAds);
                            } else {
                                // An empty position is still reported, with a null list, so the
                                // listener hears about all three positions.
                                mAdsListener.onAdsLoadFinished(ZAdsVideoRollPosition.PRE_ROLL, null);
                            }

                            if (ads.midRollAds != null && ads.midRollAds.size() != 0) {
                                final int timeDelayer = timeDelay;
                                TaskExecutor.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doParseVastDataTast(ZAdsVideoRollPosition.MID_ROLL, ads.midRollAds);
                                    }
                                }, timeDelayer);
                                timeDelay += 2000;
                            } else {
                                mAdsListener.onAdsLoadFinished(ZAdsVideoRollPosition.MID_ROLL, null);
                            }

                            if (ads.postRollAds != null && ads.postRollAds.size() != 0) {
                                final int timeDelayer = timeDelay;
                                TaskExecutor.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doParseVastDataTast(ZAdsVideoRollPosition.POST_ROLL, ads.postRollAds);
                                    }
                                }, timeDelayer);
                            } else {
                                mAdsListener.onAdsLoadFinished(ZAdsVideoRollPosition.POST_ROLL, null);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onVideoSuiteAdsShow", ex);
                }
            }
        };

        mAdsLoadListener = new AdLoadListener() {
            @Override
            public void onAdsLoadFailed(int errCode) {
                try {
                    // While mAdsWaitingCount is below AdConfig.maxCacheSize, loadAds reruns after
                    // AdConfig.pollIntervalMs, and the count rises when the retry runs. With a
                    // limit of 3, failures at counts 0, 1 and 2 retry, and the fourth -5 is
                    // reported and resets the count.
                    if (errCode == -5) {
                        if (mAdsWaitingCount < AdConfig.maxCacheSize) {
                            // The no-argument Handler binds to the looper of the thread that
                            // delivers this failure.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Dorrivo.e(TAG, "onFailed with SDK_INIT_WAITING " + "#" + mAdsWaitingCount);
                                            mAdsWaitingCount++;
                                            loadAds();
                                        }
                                    },
                                    AdConfig.pollIntervalMs);
                        } else {
                            mAdsWaitingCount = 0;
                            if (mAdsListener != null) {
                                mAdsListener.onAdsLoadFailed(errCode);
                            }
                        }
                    } else if (errCode == -1) {
                        // Dorrivo.initSdk runs again immediately, then loadAds reruns after
                        // AdConfig.minLoadDelayMs, up to AdConfig.maxConcurrentRequests times.
                        if (mAdsReloadCount < AdConfig.maxConcurrentRequests) {
                            Dorrivo.initSdk(mAdsContext, AdConfig.extraParams);
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Dorrivo.e(TAG, "onFailed with SDK_INIT_ERROR " + "#" + mAdsReloadCount);
                                            mAdsReloadCount++;
                                            loadAds();
                                        }
                                    },
                                    AdConfig.minLoadDelayMs);
                        } else if (mAdsListener == null) {
                        } else {
                            mAdsListener.onAdsLoadFailed(errCode);
                        }
                    } else if (mAdsListener == null) {

                    } else {
                        mAdsListener.onAdsLoadFailed(errCode);
                    }
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onFailed", ex);
                }
            }

            @Override
            public void onAdsLoadFinished() {
                try {
                    // Success clears both retry counters before asking AdsManager2 for this zone's
                    // schedule for the current content id.
                    mAdsWaitingCount = 0;
                    mAdsReloadCount = 0;
                    AdsManager2.getInstance().scheduleAds(mAdsZoneId, null, mAdsContentId, mAdsScheduleListener);
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onLoaded", ex);
                }
            }
        };
    }

    //PRIVATE.INTERFACE
    private JSONObject buildAdsSetting() {
        // Any position object that is null is recreated with defaults before the three are nested
        // under "pre", "mid" and "post". On a JSON error the partly filled object is returned.
        JSONObject objSetting = new JSONObject();
        try {
            mAdsPreRollSetting = (mAdsPreRollSetting == null ? initAdsDefaultSetting() : mAdsPreRollSetting);
            mAdsMidRollSetting = (mAdsMidRollSetting == null ? initAdsDefaultSetting() : mAdsMidRollSetting);
            mAdsPostRollSetting = (mAdsPostRollSetting == null ? initAdsDefaultSetting() : mAdsPostRollSetting);

            objSetting.put("pre", mAdsPreRollSetting);
            objSetting.put("mid", mAdsMidRollSetting);
            objSetting.put("post", mAdsPostRollSetting);
        } catch (Exception ex) {
            return objSetting;
        }
        return objSetting;
    }

    /**
     * Synchronized on this instance; reports the current mAdsIsLoaded for this zone.
     */
    private synchronized void checkIfHaveInventory() {
        try {
            AdsManager2.getInstance().notifyInventory(mAdsZoneId, mAdsIsLoaded);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "checkIfHaveInventory", ex);
        }
    }

    private void doParseVastDataTast(final ZAdsVideoRollPosition position, final ArrayList<Object> rollData) {
        try {
            // Parsing runs in doInBackground because each roll's parseDataSync loads its data
            // before returning; onPostExecute then hands the list to the listener.
            TaskExecutor.execute(new BackgroundTask2<ArrayList<Object>>() {
                @Override
                public ArrayList<Object> doInBackground() {
                    ArrayList<Object> reportData = null;
                    try {
                        reportData = new ArrayList<>();
                        // Entries keep their order. Items that are not AdsData, partners other
                        // than "dorrivo", "facebook" and "ima", and entries whose parseDataSync
                        // returns false are all skipped. A null partner throws, which ends the
                        // loop with the items gathered so far.
                        for (int idx = 0; idx < rollData.size(); idx++) {
                            Object item = rollData.get(idx);

                            if (item instanceof AdsData) {
                                AdsData dorrivoAds = (AdsData) item;
                                if (dorrivoAds.partner.equals("dorrivo")) {
                                    ZAdsDorrivoRollNative zAds;
                                    // The dorrivo roll is the only one that also receives the
                                    // listener.
                                    zAds = new ZAdsDorrivoRollNative(mAdsContext, dorrivoAds, mAdsContentId, mAdsListener);
                                    if (zAds.parseDataSync()) {
                                        reportData.add(zAds);
                                    }
                                } else if (dorrivoAds.partner.equals("facebook")) {
                                    ZAdsFacebookRollNative zAds;
                                    zAds = new ZAdsFacebookRollNative(mAdsContext, dorrivoAds, mAdsContentId);
                                    if (zAds.parseDataSync()) {
                                        reportData.add(zAds);
                                    }
                                } else if (dorrivoAds.partner.equals("ima")) {
                                    ZAdsIMARollNative zAds;
                                    zAds = new ZAdsIMARollNative(mAdsContext, dorrivoAds, mAdsContentId);
                                    if (zAds.parseDataSync()) {
                                        reportData.add(zAds);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Dorrivo.e(TAG, "doInBackground", ex);
                    }
                    // The list is never null here because it is created before the loop; it may be
                    // empty, and an empty list is still reported.
                    return reportData;
                }

                @Override
                public void onPostExecute(ArrayList<Object> report) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onAdsLoadFinished(position, report);
                        }
                    } catch (Exception ex) {
                        Dorrivo.e(TAG, "onPostExecute", ex);
                    }
                }
            });
        } catch (Exception ex) {
            Dorrivo.e(TAG, "doParseVastDataTast", ex);
        }
    }

    private JSONObject initAdsDefaultSetting() {
        JSONObject setting = new JSONObject();
        try {
            // Every key starts at -1; the setters overwrite one key at a time and leave the rest.
            setting.put(MAX_ITEM, -1);
            setting.put(MAX_ITEM_NON_SKIP, -1);
            setting.put(TOTAL_DURATION_IN_SECS, -1);
            setting.put(MAX_DURATION_PER_ITEM_IN_SECS, -1);
            setting.put(TOTAL_SKIP_DURATION_IN_SECS, -1);
        } catch (Exception ex) {
            return setting;
        }
        return setting;
    }

    //PUBLIC.INTERFACE
    public void addAdsTargeting(String key, String value) {
        try {
            // The bundle is created on first use, while setAdsTargeting replaces it outright, even
            // with null.
            if (mAdsTargetingData == null) {
                mAdsTargetingData = new Bundle();
            }
            mAdsTargetingData.putString(key, value);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "addAdsTargeting", ex);
        }
    }

    public String getAdsContentId() {
        try {
            return mAdsContentId;
        } catch (Exception ex) {
            return "";
        }
    }

    public Bundle getAdsTargeting() {
        return mAdsTargetingData;
    }

    /**
     * Exceptions here are swallowed without being logged.
     */
    public void haveAdsInventory() {
        try {
            checkIfHaveInventory();
        } catch (Exception ex) {
        }
    }

    public boolean isAdsLoaded() {
        try {
            return mAdsIsLoaded;
        } catch (Exception ex) {
            Dorrivo.e(TAG, "isAdsLoaded", ex);
            return false;
        }
    }

    public void loadAds() {
        try {
            // A null or empty zone only logs a message: no request is made and the listener is not
            // told.
            if (mAdsZoneId == null || mAdsZoneId.length() == 0) {
                Dorrivo.p(TAG, "Request with empty zone!");
            } else {
                JSONObject setting = buildAdsSetting();
                // The settings object is rebuilt on every call, so setter changes made between
                // retries are included in the next request.
                AdsManager2.getInstance().requestAds(51, "video_suite", null, mAdsZoneId, null, setting, mAdsTargetingData, mAdsLoadListener);
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "loadAds", ex);
        }
    }

    public void setAdsContentId(String contentId) {
        try {
            // A null id becomes "", so downstream calls never receive a null content id.
            mAdsContentId = contentId != null ? contentId : "";
        } catch (Exception ex) {
        }
    }

    /**
     * Stored as given; a null listener means load results are dropped.
     */
    public void setAdsListener(ZAdsVideoRollListener listener) {
        mAdsListener = listener;
    }

    /**
     * Writes an int under any key, adding the key if it is absent; JSON errors are swallowed
     * without logging. The pre-roll and post-roll setters below behave the same way.
     */
    public void setAdsMidRollSetting(String key, int value) {
        try {
            if (mAdsMidRollSetting == null) {
                mAdsMidRollSetting = initAdsDefaultSetting();
            }
            mAdsMidRollSetting.put(key, value);
        } catch (Exception ex) {
        }
    }

    public void setAdsPostRollSetting(String key, int value) {
        try {
            if (mAdsPostRollSetting == null) {
                mAdsPostRollSetting = initAdsDefaultSetting();
            }
            mAdsPostRollSetting.put(key, value);
        } catch (Exception ex) {
        }
    }

    public void setAdsPreRollSetting(String key, int value) {
        try {
            if (mAdsPreRollSetting == null) {
                mAdsPreRollSetting = initAdsDefaultSetting();
            }
            mAdsPreRollSetting.put(key, value);
        } catch (Exception ex) {
        }
    }

    public void setAdsTargeting(Bundle targeting) {
        mAdsTargetingData = targeting;
    }
}
