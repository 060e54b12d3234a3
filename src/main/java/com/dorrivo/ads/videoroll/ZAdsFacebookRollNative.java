/*
 * Sends the VAST tracking URLs for a video ad whose playback is reported by a separate player that
 * identifies the ad by a placement id. parseDataSync loads the VastModel and stores the model's
 * media file URL as that id; each public hook then acts only when it is given the same id. The
 * display, complete, close and click hooks each map to a FacebookAdEvent, and onAdsVastEvent
 * gathers that event's URLs from the model and sends them in one sendTracking call.
 */
package com.dorrivo.ads.videoroll;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.AdsData;
import com.dorrivo.util.AdsManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.VastEvent;
import unnamed.VastLoader;
import unnamed.VastModel;

public final class ZAdsFacebookRollNative {
    private static final String TAG = ZAdsFacebookRollNative.class.getSimpleName();

    private Context mAdsContext = null;
    /**
     * Set by parseDataSync only when the model is valid; it stays null otherwise, so
     * checkIfRightAds then always fails.
     */
    private String  mAdsPlacementId = null;
    private String  mAdsContentId = null;
    private VastModel mAdsVastModel = null;
    private AdsData mAdsData = null;

    public ZAdsFacebookRollNative(Context context, AdsData adsData, String contentId) {
        mAdsContext  = context;
        mAdsData = adsData;
        mAdsContentId = contentId;
    }

    private synchronized void checkIfHaveRequest () {
        try {
            if (mAdsData != null) {
                AdsManager2.getInstance().trackRequest(0, mAdsData, mAdsContentId);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"checkIfHaveRequest",e);
        }
    }

    /**
     * Matches against the stored placement id rather than reading the media file again, and still
     * requires a loaded model.
     */
    private boolean checkIfRightAds (String mediaUrl) {
        try {
            if (mediaUrl != null && mediaUrl.length() != 0) {
                if (mAdsVastModel != null && mediaUrl.equals(mAdsPlacementId)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"checkIfRightAds",e);
        }

        return false;
    }

    /**
     * The inner try reads the model parts in order, and a failure leaves the later ones null. For
     * example, if getVideoClicks throws, clickUrl and the click trackings stay null, but
     * impressions and event trackings are kept. A null trackingEvents makes the STARTED, COMPLETED
     * and CLOSED cases throw, and the outer catch logs it, so nothing is sent.
     */
    private void onAdsVastEvent (FacebookAdEvent fbEvent) {
        List<String> urls = null;
        List<String> listImpressions = null;
        List<String> listClickTrackings = null;
        String clickUrl = null;
        HashMap<VastEvent,List<String>> trackingEvents = null;

        try {
            if (mAdsVastModel != null) {
                try {
                    trackingEvents = mAdsVastModel.getEventTrackings();
                    listImpressions = mAdsVastModel.getImpressions();
                    clickUrl = mAdsVastModel.getVideoClicks().getClickThrough();
                    listClickTrackings = mAdsVastModel.getVideoClicks().getClickTrackings();
                } catch (Exception e) {
                    Dorrivo.e(TAG, "onAdsVastEvent", e);
                }

                urls = new ArrayList<>();
                switch (fbEvent) {
                    // Impressions, then creativeView, then start trackers are merged into one
                    // list, so a single display sends all three groups.
                    case STARTED:
                        if(listImpressions != null && listImpressions.size()!=0){
                            urls.addAll(listImpressions);
                        }

                        List<String> trackingEvents_CreativeView = trackingEvents.get(VastEvent.creativeView);
                        if(trackingEvents_CreativeView != null && trackingEvents_CreativeView.size()!=0){
                            urls.addAll(trackingEvents_CreativeView);
                        }

                        List<String> trackingEvents_Start = trackingEvents.get(VastEvent.start);
                        if(trackingEvents_Start != null && trackingEvents_Start.size()!=0){
                            urls.addAll(trackingEvents_Start);
                        }
                        break;
                    case COMPLETED:
                        // urls is replaced by the model's own list, which may be null; the check
                        // after the switch covers that case.
                        urls = trackingEvents.get(VastEvent.complete);
                        break;
                    case CLICKED:
                        // The click-through URL is sent as a tracking request together with the
                        // click trackers; it is not opened.
                        if(clickUrl != null && clickUrl.length()!=0){
                            urls.add(clickUrl);
                        }

                        if(listClickTrackings != null && listClickTrackings.size()!=0){
                            urls.addAll(listClickTrackings);
                        }
                        break;
                    case CLOSED:
                        urls = trackingEvents.get(VastEvent.close);
                        break;
                }

                if(urls!=null && urls.size()!=0){
                    AdsManager2.getInstance().sendTracking(urls,mAdsContentId);
                }
            }

        } catch (Exception e) {
            Dorrivo.e(TAG,"onAdsVastEvent",e);
        }
    }

    /**
     * Returns null until parseDataSync has succeeded.
     */
    public String getAdsPlacementId () {
        String ret = null;

        try {
            ret = mAdsPlacementId;
        } catch (Exception e) {
            Dorrivo.e(TAG,"getAdsPlacementId",e);
        }

        return ret;
    }

    public void doAdsClick(String mediaUrl) {
        Dorrivo.d(TAG,"doAdsclicked");
        try {
            if(checkIfRightAds(mediaUrl)) {
                onAdsVastEvent(FacebookAdEvent.CLICKED);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsclicked",e);
        }
    }

    public void doAdsClose(String mediaUrl) {
        Dorrivo.d(TAG,"doAdsComplete");
        try {
            if(checkIfRightAds(mediaUrl)) {
                onAdsVastEvent(FacebookAdEvent.CLOSED);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsComplete",e);
        }
    }

    public void doAdsComplete(String mediaUrl) {
        Dorrivo.d(TAG,"doAdsComplete");
        try {
            if(checkIfRightAds(mediaUrl)) {
                onAdsVastEvent(FacebookAdEvent.COMPLETED);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsComplete",e);
        }
    }

    public void doAdsDisplay(String mediaUrl) {
        Dorrivo.d(TAG,"doAdsDisplay");
        try {
            if(checkIfRightAds(mediaUrl)) {
                onAdsVastEvent(FacebookAdEvent.STARTED);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsDisplay",e);
        }
    }

    public void doAdsRequest(String mediaUrl) {
        Dorrivo.d(TAG,"doAdsRequest");
        try {
            if(checkIfRightAds(mediaUrl)) {
                // Only called after the placement id matches, so a request is tracked only for a
                // parsed ad.
                checkIfHaveRequest();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"doAdsRequest",e);
        }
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
     * Returns true only when the model is valid and has a non-empty media file URL. A null
     * mAdsData, a loader failure, or a null media file is logged and gives false.
     */
    public boolean parseDataSync() {
        VastLoader xmlVastLoader;
        boolean ret = false;

        try {
            xmlVastLoader = VastLoader.getInstance();
            mAdsVastModel = xmlVastLoader.loadModel(mAdsData.vastUrl);
            ret = mAdsVastModel.isValid(mAdsContext);

            if (ret) {
                // the media file url serves as the placement id
                mAdsPlacementId = mAdsVastModel.getMediaFile(mAdsContext).getUrl();

                // The model has already been used above, so the result depends on the placement id
                // being non-empty.
                ret = mAdsVastModel != null && mAdsPlacementId != null && mAdsPlacementId.length() != 0;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"parseDataSync",e);
        }

        return ret;
    }

    /**
     * The four player-side events that onAdsVastEvent translates into VAST tracking URLs.
     */
    public enum FacebookAdEvent {
        STARTED,
        COMPLETED,
        CLOSED,
        CLICKED
    }
}
