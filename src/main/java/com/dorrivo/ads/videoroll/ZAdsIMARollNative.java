/*
 * Loads one ad entry's VAST document and turns playback callbacks for that ad into tracking calls
 * sent through AdsManager2. parseDataSync must run first. It sets mAdsVastModel and mAdsTag (the
 * media file URL), and until both are set checkIfRightAds rejects every tag, so every do* method
 * does nothing. After parsing, doAdsRequest reports a request through trackRequest. doAdsDisplay,
 * doAdsComplete, doAdsClose and doAdsClick each pass an IMAAdEvent to onAdsVastEvent, which
 * expands it into URLs from the parsed model. Every public method catches and logs its exceptions
 * instead of throwing them.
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

public final class ZAdsIMARollNative {

    private static final String TAG = ZAdsIMARollNative.class.getSimpleName();

    private Context mAdsContext = null;

    /**
     * Set by parseDataSync to the chosen media file URL; a caller's tag must equal it exactly for
     * any do* method to act.
     */
    private String mAdsTag = null;
    private String mAdsContentId = null;
    /**
     * Null until parseDataSync loads it; while null, checkIfRightAds returns false and
     * getAdsRawData returns null.
     */
    private VastModel mAdsVastModel = null;

    private AdsData mAdsData = null;

    //CONSTUCTOR
    public ZAdsIMARollNative(Context context, AdsData ima, String contentId) {
        mAdsContext = context;
        mAdsData = ima;
        mAdsContentId = contentId;
    }

    /**
     * Synchronized on this instance. It is skipped when no AdsData was given, and a failure inside
     * trackRequest is only logged.
     */
    private synchronized void checkIfHaveRequest() {
        try {
            if (mAdsData != null) {
                AdsManager2.getInstance().trackRequest(0, mAdsData, mAdsContentId);
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "checkIfHaveRequest", ex);
        }
    }

    /**
     * True only when the model is parsed and the tag equals mAdsTag by String.equals. For example
     * "x.mp4" matches a stored "x.mp4", while a null or empty tag, or one differing only in case,
     * gives false.
     */
    private boolean checkIfRightAds(String tag) {
        try {
            if (tag == null || tag.length() == 0 || mAdsVastModel == null || !tag.equals(mAdsTag)) {
                return false;
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "checkIfRightAds", ex);
            return false;
        }
        return true;
    }

    private void onAdsVastEvent(IMAAdEvent action) {
        try {
            if (mAdsVastModel != null) {
                HashMap<VastEvent, List<String>> listEvents = null;
                List<String> listImpress = null;
                String clickThrough = null;
                List<String> clickTrackings = null;
                // The four reads run in order, so if one throws, the values after it stay null and
                // the switch below treats them as absent.
                try {
                    listEvents = mAdsVastModel.getEventTrackings();
                    listImpress = mAdsVastModel.getImpressions();
                    clickThrough = mAdsVastModel.getVideoClicks().getClickThrough();
                    clickTrackings = mAdsVastModel.getVideoClicks().getClickTrackings();
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onAdsVastEvent", ex);
                }

                // Starts as an empty list that STARTED and CLICKED append to. COMPLETED and CLOSED
                // replace it with the map's own list, which may be null, so the list is
                // null-checked before sending.
                List<String> listEvent = new ArrayList<>();

                switch (action) {
                    // Impressions, then creativeView URLs, then start URLs go out in one batch.
                    // With one impression, no creativeView and two start URLs, three URLs are
                    // sent.
                    case STARTED:
                        if (listImpress != null && listImpress.size() != 0) {
                            listEvent.addAll(listImpress);
                        }
                        List<String> creativeView = listEvents.get(VastEvent.creativeView);
                        if (creativeView != null && creativeView.size() != 0) {
                            listEvent.addAll(creativeView);
                        }
                        List<String> start = listEvents.get(VastEvent.start);
                        if (start != null && start.size() != 0) {
                            listEvent.addAll(start);
                        }
                        break;
                    case COMPLETED:
                        List<String> complete = listEvents.get(VastEvent.complete);
                        listEvent = complete;
                        break;
                    case CLOSED:
                        List<String> close = listEvents.get(VastEvent.close);
                        listEvent = close;
                        break;
                    // The click-through URL itself is sent first, followed by the click tracking
                    // URLs.
                    case CLICKED:
                        if (clickThrough != null && clickThrough.length() != 0) {
                            listEvent.add(clickThrough);
                        }
                        if (clickTrackings != null && clickTrackings.size() != 0) {
                            listEvent.addAll(clickTrackings);
                        }
                        break;
                    default:
                        break;
                }

                // Nothing is sent when the chosen event has no URLs.
                if (listEvent != null && listEvent.size() != 0) {
                    AdsManager2.getInstance().sendTracking(listEvent, mAdsContentId);
                }
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "onAdsVastEvent", ex);
        }
    }

    public void doAdsClick(String tag) {
        Dorrivo.d(TAG, "doAdsclicked");
        try {
            if (checkIfRightAds(tag)) {
                onAdsVastEvent(IMAAdEvent.CLICKED);
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "doAdsclicked", ex);
        }
    }

    public void doAdsClose(String tag) {
        Dorrivo.d(TAG, "doAdsComplete");
        try {
            if (checkIfRightAds(tag)) {
                onAdsVastEvent(IMAAdEvent.CLOSED);
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "doAdsComplete", ex);
        }
    }

    public void doAdsComplete(String tag) {
        Dorrivo.d(TAG, "doAdsComplete");
        try {
            if (checkIfRightAds(tag)) {
                onAdsVastEvent(IMAAdEvent.COMPLETED);
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "doAdsComplete", ex);
        }
    }

    public void doAdsDisplay(String tag) {
        Dorrivo.d(TAG, "doAdsDisplay");
        try {
            if (checkIfRightAds(tag)) {
                onAdsVastEvent(IMAAdEvent.STARTED);
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "doAdsDisplay", ex);
        }
    }

    /**
     * Reports the request only once parsing has succeeded and the tag matches; trackRequest always
     * receives 0 as its first argument.
     */
    public void doAdsRequest(String tag) {
        Dorrivo.d(TAG, "doAdsRequest");
        try {
            if (checkIfRightAds(tag)) {
                checkIfHaveRequest();
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "doAdsRequest", ex);
        }
    }

    public String getAdsRawData() {
        try {
            if (mAdsVastModel != null) {
                return mAdsVastModel.getRawData();
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "getAdsRawData", ex);
        }
        return null;
    }

    /**
     * The skip delay comes from AdsData, not from the VAST model, and is 0 when no AdsData was
     * given.
     */
    public long getAdsSkipAfter() {
        try {
            return mAdsData != null ? mAdsData.skipOffsetSeconds : 0;
        } catch (Exception ex) {
            Dorrivo.e(TAG, "getAdsSkipAfter", ex);
            return 0;
        }
    }

    public String getAdsTag() {
        String tag = null;
        try {
            tag = mAdsTag;
        } catch (Exception ex) {
            Dorrivo.e(TAG, "getAdsPlacementId", ex);
        }
        return tag;
    }

    public boolean isAdsAllowSkip() {
        try {
            return mAdsData != null ? mAdsData.skippable : false;
        } catch (Exception ex) {
            Dorrivo.e(TAG, "isAdsAllowSkip", ex);
            return false;
        }
    }

    /**
     * Returns the result of isValid, but false when the parsed tag is null or empty. A null
     * mAdsData or a failed load throws, is caught, and gives false.
     */
    public boolean parseDataSync() {
        boolean have = false;
        try {
            // Returns only once the model is loaded, so ZAdsVideoRoll calls this from a background
            // task.
            mAdsVastModel = VastLoader.getInstance().loadModel(mAdsData.vastUrl);
            if ((have = mAdsVastModel.isValid(mAdsContext))) {
                // A null or empty URL still leaves this object unusable, because checkIfRightAds
                // rejects null and empty tags.
                mAdsTag = mAdsVastModel.getMediaFile(mAdsContext).getUrl();
                if (mAdsVastModel == null || mAdsTag == null) {
                    return false;
                }
                if (mAdsTag.length() == 0) {
                    return false;
                }
            }
        } catch (Exception ex) {
            Dorrivo.e(TAG, "parseDataSync", ex);
        }
        return have;
    }

    /**
     * Playback moments that onAdsVastEvent maps to VAST tracking lists.
     */
    public enum IMAAdEvent {
        STARTED,
        COMPLETED,
        CLOSED,
        CLICKED,
    }
}
