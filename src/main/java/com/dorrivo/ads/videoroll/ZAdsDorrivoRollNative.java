/*
 * Reports the playback of one VAST video ad by sending its tracking URLs through AdsManager2.
 * parseDataSync must run first: it loads the VastModel from the ad's vastUrl and, when the model
 * is valid, takes its event and progress tracking maps. Until a model is loaded, every doAds hook
 * does nothing, because checkIfRightAds needs a model to compare against. Each hook acts only when
 * the media URL it is given equals the model's media file URL, and then sends the matching event,
 * impression, click or progress URLs. Progress URLs move to a temporary map as they fire and are
 * put back on completion, and the quartile counter is reset then, so a replay reports everything
 * again.
 */
package com.dorrivo.ads.videoroll;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.AdsData;
import com.dorrivo.util.DimensionUtils;
import com.dorrivo.util.AdsManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.VastEvent;
import unnamed.VastLoader;
import unnamed.VastModel;

public final class ZAdsDorrivoRollNative {
    private static final String TAG = ZAdsDorrivoRollNative.class.getSimpleName();

    private Context mAdsContext = null;
    /**
     * Index of the next quartile to report; the threshold is this value times 25 percent. It
     * starts at 0, so the first progress call (any percent >= 0) only moves it to 1 and fires no
     * event.
     */
    private int     mAdsCurrentQuartile = 0;
    private String  mAdsContentId = null;
    private VastModel mAdsVastModel = null;
    private AdsData mAdsData = null;

    /**
     * Only one of these two listeners is set, depending on which constructor was used; doAdsClick
     * asks whichever one is non-null whether the client handles the click.
     */
    private ZAdsVideoRollListener mAdsRollListener = null;
    private ZAdsVideoRollOneListener mAdsExtendListener = null;

    private HashMap<VastEvent,List<String>> mAdsTrackingEventMap = null;
    private HashMap<Integer,List<String>> mAdsTrackingProgressMap = null;
    /**
     * Holds the progress entries already sent during this playback, keyed by second, until
     * doAdsProgressRenew moves them back into the progress map.
     */
    private HashMap<Integer,List<String>> mAdsTrackingProgressMapTemp = null;

    public ZAdsDorrivoRollNative(Context context, AdsData adsData, String contentId, ZAdsVideoRollListener listener) {
        mAdsContext  = context;
        mAdsData = adsData;
        mAdsContentId = contentId;
        mAdsRollListener = listener;
    }

    public ZAdsDorrivoRollNative(Context context, AdsData adsData, String contentId, ZAdsVideoRollOneListener listener) {
        mAdsContext     = context;
        mAdsData        = adsData;
        mAdsContentId   = contentId;
        mAdsExtendListener = listener;
    }

    /**
     * Synchronized so that concurrent request hooks on this instance cannot overlap their
     * trackRequest calls.
     */
    private synchronized void checkIfHaveRequest () {
        try {
            if (mAdsData != null) {
                AdsManager2.getInstance().trackRequest(0, mAdsData, mAdsContentId);
            }
        } catch (Exception ignored) {
            Dorrivo.e(TAG,"checkIfHaveRequest",ignored);
        }
    }

    /**
     * Returns true only when mediaUrl is non-empty, a model is loaded, and the model's media file
     * URL for this context equals mediaUrl. Any exception, such as a NullPointerException when
     * getMediaFile returns null, is logged and yields false.
     */
    private boolean checkIfRightAds (String mediaUrl) {
        try {
            if (mediaUrl == null || mediaUrl.length() == 0) {
                return false;
            }

            if (mAdsVastModel != null) {
                String url = mAdsVastModel.getMediaFile(mAdsContext).getUrl();
                if (url != null && url.length() != 0 && mediaUrl.equals(url)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"checkIfRightAds",e);
        }
        return false;
    }

    private void doAdsClick() {
        String url;
        List<String> listTrackingUrls;
        boolean isClientClick = false;

        try {
            if (mAdsVastModel != null) {
                // The listener is consulted only when clickHandler is non-empty; a true return
                // means the client handled the click itself.
                if (mAdsData.clickHandler != null && mAdsData.clickHandler.length() != 0) {
                    if (mAdsRollListener != null) {
                        isClientClick = mAdsRollListener.onAdsContentHandler(mAdsData.clickHandler);
                    } else if (mAdsExtendListener != null) {
                        isClientClick = mAdsExtendListener.onAdsContentHandler(mAdsData.clickHandler);
                    }
                }

                // When the client handled the click, only trackClick without a URL is sent; the
                // click-through and click-tracking urls are skipped.
                if (!isClientClick) {
                    url = mAdsVastModel.getVideoClicks().getClickThrough();
                    if (url != null && url.length() != 0) {
                        AdsManager2.getInstance().trackClick(mAdsData, url, mAdsContentId);
                    }

                    listTrackingUrls = mAdsVastModel.getVideoClicks().getClickTrackings();
                    if (listTrackingUrls != null && !listTrackingUrls.isEmpty()) {
                        AdsManager2.getInstance().sendTracking(listTrackingUrls, mAdsContentId);
                    }

                } else {
                    AdsManager2.getInstance().trackClick(mAdsData, null, mAdsContentId);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsClick",e);
        }
    }

    /**
     * Sends nothing when the event map is null, meaning parseDataSync has not run or found the
     * model invalid, or when the event has no URLs.
     */
    private void doAdsEvent(VastEvent event) {
        List<String> listTrackingUrls;

        try {
            if (mAdsTrackingEventMap != null && !mAdsTrackingEventMap.isEmpty()) {
                listTrackingUrls = mAdsTrackingEventMap.get(event);
                if (listTrackingUrls != null && !listTrackingUrls.isEmpty()) {
                    AdsManager2.getInstance().sendTracking(listTrackingUrls, mAdsContentId);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsEvent",e);
        }
    }

    private void doAdsImpression() {
        try {
            if (mAdsVastModel != null) {
                List<String> urls = mAdsVastModel.getImpressions();
                if (urls != null && !urls.isEmpty()) {
                    AdsManager2.getInstance().sendTracking(mAdsVastModel.getImpressions(), mAdsContentId);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsImpression",e);
        }
    }

    /**
     * remove() makes each second fire at most once per playback. Example: with a map of {5: [a]},
     * doAdsProgress(5) sends [a] and moves it to the temporary map, and a second doAdsProgress(5)
     * finds nothing. Only exact second matches fire, so a second the player never reports is never
     * sent.
     */
    private void doAdsProgress(int seconds) {
        Dorrivo.d(TAG, "doAdsProgress: " + seconds);
        List<String> listTrackingUrls;

        try {
            if (mAdsTrackingProgressMap != null && !mAdsTrackingProgressMap.isEmpty()) {
                listTrackingUrls = mAdsTrackingProgressMap.remove(seconds);
                if (listTrackingUrls != null && !listTrackingUrls.isEmpty()) {
                    AdsManager2.getInstance().sendTracking(listTrackingUrls, mAdsContentId);

                    // keep sent entries so they can be restored for a replay
                    if (mAdsTrackingProgressMapTemp == null) {
                        mAdsTrackingProgressMapTemp = new HashMap<>();
                    }

                    mAdsTrackingProgressMapTemp.put(seconds, listTrackingUrls);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsProgress",e);
        }
    }

    /**
     * The map gets back the entries sent during this playback. Entries whose second was never
     * reached stay in it.
     */
    private void doAdsProgressRenew () {
        try {
            if (mAdsTrackingProgressMapTemp != null) {
                if (mAdsTrackingProgressMap == null) {
                    mAdsTrackingProgressMap  = new HashMap<>();
                }

                for(Map.Entry<Integer, List<String>> entry : mAdsTrackingProgressMapTemp.entrySet()) {
                    mAdsTrackingProgressMap.put(entry.getKey(), entry.getValue());
                }

                // A fresh map replaces the temporary one, so the next playback collects only its
                // own sent entries.
                mAdsTrackingProgressMapTemp = new HashMap<>();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsProgressRenew",e);
        }
    }

    /**
     * Fires at most one quartile event per call, even after a large jump. Trace: the counter is 0;
     * at percent 80 it moves to 1 with no event; the next call at 80 fires firstQuartile (80 >=
     * 25) and moves it to 2; later calls fire midpoint and then thirdQuartile. From 4 onward, the
     * counter only advances when percent >= 100, and no event fires.
     */
    private void doAdsQuartile (int percent) {
        VastEvent event = null;

        if (percent >= (mAdsCurrentQuartile * 25)) {
            if(mAdsCurrentQuartile == 1){
                event = VastEvent.firstQuartile;
            }else if(mAdsCurrentQuartile == 2){
                event = VastEvent.midpoint;
            }else if(mAdsCurrentQuartile == 3){
                event = VastEvent.thirdQuartile;
            }
            mAdsCurrentQuartile++;
        }

        if (event != null) {
            doAdsEvent(event);
        }
    }

    public void doAdsClick(String mediaUrl) {
        Dorrivo.d(TAG,"doAdsclicked");
        try {
            if(checkIfRightAds(mediaUrl)) {
                doAdsClick();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsclicked",e);
        }
    }

    public void doAdsClose(String mediaUrl) {
        Dorrivo.d(TAG,"doAdsComplete");
        try {
            if(checkIfRightAds(mediaUrl)) {
                doAdsEvent(VastEvent.close);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsComplete",e);
        }
    }

    public void doAdsComplete(String mediaUrl) {
        Dorrivo.d(TAG,"doAdsComplete");
        try {
            if(checkIfRightAds(mediaUrl)) {
                doAdsEvent(VastEvent.complete);
                doAdsProgressRenew();
                // Resetting the counter lets the next playback report its quartiles again,
                // starting from the silent 0-to-1 step.
                mAdsCurrentQuartile = 0;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsComplete",e);
        }
    }

    public void doAdsDisplay(String mediaUrl) {
        Dorrivo.d(TAG,"doAdsDisplay");
        try {
            if(checkIfRightAds(mediaUrl)) {
                doAdsEvent(VastEvent.creativeView);
                // The creativeView trackers are sent before the impression URLs.
                doAdsImpression();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsDisplay",e);
        }
    }

    public void doAdsPause (String mediaUrl) {
        Dorrivo.d(TAG,"doAdsPause");
        try {
            if(checkIfRightAds(mediaUrl)) {
                doAdsEvent(VastEvent.pause);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsPause",e);
        }
    }

    public void doAdsProgressByPercent(String mediaUrl, int percent) {
        Dorrivo.d(TAG,"doAdsProgressByPercent");

        try {
            // A positive duration is required, which also keeps the division in
            // doAdsProgressByTime from dividing by zero.
            if (checkIfRightAds(mediaUrl) && getAdsMediaDuration() > 0) {
                // Percent is converted to whole seconds with integer division. Example: a 30 s ad
                // at 33 % gives 990 / 100 = 9, so second 9's URLs fire.
                doAdsProgress((percent * getAdsMediaDuration()) / 100);
                doAdsQuartile(percent);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsProgressByPercent",e);
        }
    }

    public void doAdsProgressByTime(String mediaUrl, int seconds) {
        Dorrivo.d(TAG,"doAdsProgressByTime");

        try {
            if (checkIfRightAds(mediaUrl) && getAdsMediaDuration() > 0) {
                doAdsProgress(seconds);
                // Seconds are converted to a whole percent. Example: 7 s of a 30 s ad gives 700 /
                // 30 = 23 percent.
                doAdsQuartile(((seconds * 100 / getAdsMediaDuration())));
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsProgressByTime",e);
        }
    }

    public void doAdsRequest(String mediaUrl) {
        Dorrivo.d(TAG,"doAdsRequest");
        try {
            if(checkIfRightAds(mediaUrl)) {
                checkIfHaveRequest();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsRequest",e);
        }
    }

    public void doAdsResume (String mediaUrl) {
        Dorrivo.d(TAG,"doAdsStop");
        try {
            if(checkIfRightAds(mediaUrl)) {
                doAdsEvent(VastEvent.resume);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsStop",e);
        }
    }

    public void doAdsStart (String mediaUrl) {
        Dorrivo.d(TAG,"doAdsStart");
        try {
            if(checkIfRightAds(mediaUrl)) {
                doAdsEvent(VastEvent.start);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsStart",e);
        }
    }

    /**
     * Returns the model's duration string parsed by DimensionUtils, or 0 when no model is loaded
     * or parsing throws. A result of 0 disables both progress hooks.
     */
    public int getAdsMediaDuration () {
        int ret = 0;

        try {
            if (mAdsVastModel != null) {
                ret = DimensionUtils.parseDuration(mAdsVastModel.getDuration());
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"getAdsMediaUrl",e);
        }

        return ret;
    }

    public String getAdsMediaUrl () {
        String ret = null;

        try {
            if (mAdsVastModel != null) {
                ret = mAdsVastModel.getMediaFile(mAdsContext).getUrl();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"getAdsMediaUrl",e);
        }

        return ret;
    }

    public String getAdsRawData () {
        String ret = null;

        try {
            if (mAdsVastModel != null) {
                ret = mAdsVastModel.getRawData();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"getAdsRawData",e);
        }

        return ret;
    }

    /**
     * The skip values come from AdsData, not from the VAST model, so they are available before
     * parseDataSync runs.
     */
    public long getAdsSkipAfter () {
        long ret = 0;

        try {
            if (mAdsData != null) {
                ret = mAdsData.skipOffsetSeconds;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"getAdsSkipAfter",e);
        }

        return ret;
    }

    public boolean isAdsAllowSkip () {
        boolean ret = false;

        try {
            if (mAdsData != null) {
                ret = mAdsData.skippable;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"isAdsAllowSkip",e);
        }

        return ret;
    }

    /**
     * Returns the model's validity. The tracking maps are taken only when the model is valid. An
     * invalid model still stays assigned, so impression and click hooks can still match, while the
     * event and progress maps keep their earlier values, which are null on the first call. Any
     * exception, including a null mAdsData, returns false.
     */
    public boolean parseDataSync() {
        VastLoader xmlVastLoader;
        boolean ret = false;

        try {
            xmlVastLoader = VastLoader.getInstance();
            mAdsVastModel = xmlVastLoader.loadModel(mAdsData.vastUrl);
            ret = mAdsVastModel.isValid(mAdsContext);

            if (ret) {
                mAdsTrackingEventMap = mAdsVastModel.getEventTrackings();
                mAdsTrackingProgressMap = mAdsVastModel.getProgressTrackings();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"parseDataSync",e);
        }

        return ret;
    }
}
