/*
 * Hosts a queue of video ads for one suite position, showing a centred spinner while each partner
 * ad view is loaded on top of it. loadAdsRoll takes the first queued item, builds a Dorrivo or IMA
 * child view for it and registers a shared partner listener. That listener turns the child's
 * callbacks into numeric events for the host listener and advances the queue after each completion
 * or failure. The host must call playAdsRoll after the first loaded event, because only later
 * loads start playback on their own; pause, resume and play are forwarded to whichever child view
 * is currently set.
 */
package com.dorrivo.ads.partner.videorollview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsVideoSuite;
import com.dorrivo.ads.ZAdsVideoSuiteListener;
import com.dorrivo.ads.partner.ZAdsPartnerRollListener;
import com.dorrivo.model.AdsData;
import com.dorrivo.helper.LayoutSizes;
import com.dorrivo.util.AdsManager2;
import com.dorrivo.util.ScreenUtils;

import java.util.ArrayList;

public class ZAdsParentRollView extends RelativeLayout {

    /**
     * Log tag passed to the Dorrivo logger.
     */
    private static final String TAG = ZAdsParentRollView.class.getSimpleName();

    /**
     * Fraction of the smaller screen side used for the default spinner size.
     */
    private static final double SKIP_INFO_SCALE = 0.1;
    private Context mAdsContext = null;
    /**
     * Set on the first onLoaded and never cleared, so the loaded event reaches the host only once
     * per instance.
     */
    private boolean mAdsCalledLoaded = false;
    private boolean mAdsCalledStarted = false;
    private ZAdsVideoSuite.ZAdsSuitePosition mAdsPosition = null;
    /**
     * Queue of pending ad items; scheduleAdsRoll removes from its head, so it shrinks as ads are
     * tried.
     */
    private ArrayList<Object> mAdsRollData = null;
    private ZAdsVideoSuiteListener mAdsRollListener = null;
    private ZAdsPartnerRollListener mAdsPartnerListener = null;

    private ZAdsDorrivoRollView mAdsDorrivoRollView = null;
    private ZAdsIMARollView mAdsIMARollView = null;

    private RelativeLayout mWaitingLayout = null;
    /**
     * Counts completed ads only, since onFailed does not increment it.
     */
    private int mAdsCurrentNum = 0;
    /**
     * Cap on completed ads; at -1 the counter never matches, so ads play until the queue is empty.
     */
    private int mAdsNumPerPosition = -1;
    private String mAdsContentId = "";
    private int mAdsCustomProgressBarId = -1;
    private int mAdsCustomProgressWidthInPx = -1;
    private int mAdsCustomProgressHeightInPx = -1;

    public ZAdsParentRollView(Context context, ZAdsVideoSuite.ZAdsSuitePosition position, ArrayList<Object> adsData, ZAdsVideoSuiteListener listener,
            int numAdsPerPosition, String adsContentId, int customProgressBarId, int customProgressWidth, int customProgressHeight) {
        super(context);
        try {
            mAdsContext = context;
            mAdsPosition = position;
            mAdsNumPerPosition = numAdsPerPosition;
            mAdsRollData = adsData;
            mAdsRollListener = listener;
            mAdsContentId = adsContentId;
            mAdsCustomProgressBarId = customProgressBarId;
            mAdsCustomProgressWidthInPx = customProgressWidth;
            mAdsCustomProgressHeightInPx = customProgressHeight;

            setBackgroundColor(Color.BLACK);

            // The waiting layout fills this view and stays underneath any partner view added
            // later.
            ViewGroup.LayoutParams rlLP = new ViewGroup.LayoutParams(LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT);
            mWaitingLayout = new RelativeLayout(mAdsContext);
            mWaitingLayout.setLayoutParams(rlLP);
            mWaitingLayout.setBackgroundColor(Color.BLACK);

            RelativeLayout.LayoutParams processLP = null;
            // A custom size applies only when both dimensions are positive; otherwise the spinner
            // is square, e.g. a 1080x1920 screen gives min 1080 times 0.1 = 108 px.
            if (mAdsCustomProgressWidthInPx > 0 && mAdsCustomProgressHeightInPx > 0) {
                processLP = new RelativeLayout.LayoutParams(mAdsCustomProgressWidthInPx, mAdsCustomProgressHeightInPx);
            } else {
                int sizeProgressBar = (int) (Math.min(ScreenUtils.getScreenWidth(mAdsContext),
                        ScreenUtils.getScreenHeight(mAdsContext)) * SKIP_INFO_SCALE);
                processLP = new RelativeLayout.LayoutParams(sizeProgressBar, sizeProgressBar);
            }
            processLP.addRule(RelativeLayout.CENTER_IN_PARENT);

            ProgressBar progressBar = new ProgressBar(mAdsContext, null, android.R.attr.progressBarStyle);
            progressBar.setLayoutParams(processLP);
            if (mAdsCustomProgressBarId > 0) {
                Drawable customDrawableCustom = null;
                try {
                    // A bad resource id is logged and falls through to the tinted default spinner
                    // below.
                    customDrawableCustom = getContext().getResources().getDrawable(mAdsCustomProgressBarId);
                } catch (Resources.NotFoundException notFoundException) {
                    Dorrivo.e(TAG, "customProgressBar", notFoundException);
                }
                if (customDrawableCustom != null) {
                    progressBar.setIndeterminateDrawable(customDrawableCustom);
                } else {
                    Drawable drawableProgress = progressBar.getIndeterminateDrawable();
                    // MULTIPLY tints the default indeterminate drawable with the fixed colour.
                    drawableProgress.setColorFilter(0xFF008FE5, PorterDuff.Mode.MULTIPLY);
                }
            } else {
                Drawable drawableProgress = progressBar.getIndeterminateDrawable();
                drawableProgress.setColorFilter(0xFF008FE5, PorterDuff.Mode.MULTIPLY);
            }
            mWaitingLayout.addView(progressBar);

            // Clears any existing children so the waiting layout is the only child before ads are
            // added.
            if (getChildCount() != 0) {
                removeAllViews();
            }
            addView(mWaitingLayout);

            // Shared by every partner view this roll creates, so each child reports back through
            // the same queue logic.
            mAdsPartnerListener = new ZAdsPartnerRollListener() {
                @Override
                public void onClicked() {
                    super.onClicked();
                    try {
                        // Code 3 is sent on every click, with no once-only guard.
                        if (mAdsRollListener != null) mAdsRollListener.onAdsRollEvent(mAdsPosition, 3);
                    } catch (Exception adsRollClickedException) {
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    try {
                        // The finished child is removed before the counter check, so the spinner
                        // shows while the next ad loads.
                        dismissAdsRoll();
                        mAdsCurrentNum++;
                        // E.g. with a cap of 2 and three queued items, the first completion gives
                        // 1 and schedules the next; the second gives 2 and reports code 2, leaving
                        // the third unplayed.
                        if (mAdsRollData == null || mAdsRollData.size() == 0 || mAdsCurrentNum == mAdsNumPerPosition) {
                            if (mAdsRollListener != null) mAdsRollListener.onAdsRollEvent(mAdsPosition, 2);
                        } else {
                            scheduleAdsRoll();
                        }
                    } catch (Exception adsRollCompletedException) {
                        Dorrivo.e(TAG, "onCompleted", adsRollCompletedException);
                    }
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    try {
                        dismissAdsRoll();
                        // A failure does not count toward the cap, so the next queued item is
                        // tried until the queue runs out, which reports -1.
                        if (mAdsRollData == null || mAdsRollData.size() == 0) {
                            if (mAdsRollListener != null) mAdsRollListener.onAdsRollEvent(mAdsPosition, -1);
                        } else {
                            scheduleAdsRoll();
                        }
                    } catch (Exception adsRollFailedException) {
                    }
                }

                @Override
                public void onLoaded() {
                    super.onLoaded();
                    try {
                        // The first load only notifies the host, which decides when to call
                        // playAdsRoll; each later load in the queue starts playing at once.
                        if (!mAdsCalledLoaded) {
                            mAdsCalledLoaded = true;
                            if (mAdsRollListener != null) mAdsRollListener.onAdsRollEvent(mAdsPosition, 0);
                        } else {
                            playAdsRoll();
                        }
                    } catch (Exception adsRollLoadedException) {
                    }
                }

                @Override
                public void onStarted() {
                    super.onStarted();
                    try {
                        // Code 1 is reported for the first ad that starts, not for each ad.
                        if (mAdsRollListener != null && !mAdsCalledStarted) {
                            mAdsCalledStarted = true;
                            mAdsRollListener.onAdsRollEvent(mAdsPosition, 1);
                        }
                    } catch (Exception adsRollStartedException) {
                    }
                }
            };

            // Consume every touch so it does not reach the views beneath the ad
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } catch (Exception parentRollException) {
            Dorrivo.e(TAG, parentRollException.toString());
        }
    }

    /**
     * Records a request for the given ad with the content id; null data is ignored and tracker
     * errors are only logged.
     */
    private synchronized void checkIfHaveRequest(AdsData dataAds) {
        if (dataAds != null) {
            try {
                AdsManager2.getInstance().trackRequest(0, dataAds,mAdsContentId);
            } catch (Exception checkRequestException) {
                Dorrivo.e(TAG, "checkIfHaveRequest", checkRequestException);
            }
        }
    }

    /**
     * The listener is set before loadAdsPartner so that callbacks raised during loading are not
     * lost; the view is then added last so it is drawn above the waiting layout.
     */
    private void playAdsDorrivo(AdsData dataAds) {
        try {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);

            mAdsDorrivoRollView = new ZAdsDorrivoRollView(mAdsContext, dataAds, mAdsCustomProgressBarId,
                    mAdsCustomProgressWidthInPx, mAdsCustomProgressHeightInPx);
            mAdsDorrivoRollView.setAdsPartnerListener(mAdsPartnerListener);
            mAdsDorrivoRollView.loadAdsPartner();

            checkIfHaveRequest(dataAds);
            addView(mAdsDorrivoRollView, layoutParams);
        } catch (Exception dorrivoRollException) {
            Dorrivo.e(TAG, "playAdsDorrivo", dorrivoRollException);
        }
    }

    /**
     * Same sequence as playAdsDorrivo, except the IMA view also receives the content id.
     */
    private void playAdsIMA(AdsData dataAds) {
        try {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);

            mAdsIMARollView = new ZAdsIMARollView(mAdsContext, dataAds, mAdsContentId, mAdsCustomProgressBarId,
                    mAdsCustomProgressWidthInPx, mAdsCustomProgressHeightInPx);
            mAdsIMARollView.setAdsPartnerListener(mAdsPartnerListener);
            mAdsIMARollView.loadAdsPartner();

            checkIfHaveRequest(dataAds);
            addView(mAdsIMARollView, layoutParams);
        } catch (Exception imaRollException) {
            Dorrivo.e(TAG, "playAdsIMA", imaRollException);
        }
    }

    /**
     * Each call removes one item from the head of the queue, so every item is attempted at most
     * once.
     */
    private void scheduleAdsRoll() {
        try {
            if (mAdsRollData != null && mAdsRollData.size() != 0) {
                Object dataAdsBlock = mAdsRollData.remove(0);
                if (dataAdsBlock instanceof AdsData) {
                    AdsData dataAds = (AdsData) dataAdsBlock;

                    // Only the partners "dorrivo" and "ima" are played. Any other value, or a null
                    // partner, reports -1 for this position.
                    String formatAds = dataAds.partner;
                    if (formatAds != null) {
                        if (formatAds.equals("dorrivo")) {
                            playAdsDorrivo((AdsData) dataAdsBlock);
                        } else if (dataAds.partner.equals("ima")) {
                            playAdsIMA((AdsData) dataAdsBlock);
                        } else if (mAdsRollListener != null) {
                            mAdsRollListener.onAdsRollEvent(mAdsPosition, -1);
                        }
                    } else if (mAdsRollListener != null) {
                        mAdsRollListener.onAdsRollEvent(mAdsPosition, -1);
                    }
                }
            } else {
                // An empty or null queue reports -1, which is also how onFailed ends the roll.
                if (mAdsRollListener != null) {
                    mAdsRollListener.onAdsRollEvent(mAdsPosition, -1);
                }
            }
        } catch (Exception scheduleAdsRollException) {
            Dorrivo.e(TAG, "scheduleAdsRoll", scheduleAdsRollException);
        }
    }

    /**
     * Nulling each reference after removal makes later play, pause and resume calls skip that
     * view; the waiting layout remains in place.
     */
    public void dismissAdsRoll() {
        try {
            if (mAdsDorrivoRollView != null) {
                mAdsDorrivoRollView.dismissAdsPartner();
                removeView(mAdsDorrivoRollView);
                mAdsDorrivoRollView = null;
            }

            if (mAdsIMARollView != null) {
                mAdsIMARollView.dismissAdsPartner();
                removeView(mAdsIMARollView);
                mAdsIMARollView = null;
            }
        } catch (Exception destroyRollException) {
            Dorrivo.e(TAG, "dismissAdsRoll", destroyRollException);
        }
    }

    /**
     * Reports whether the first partner load has happened; it stays true after later ads finish.
     */
    public boolean isAdsRollLoaded() {
        return mAdsCalledLoaded;
    }

    /**
     * Entry point that starts the queue; callers should use it once, since each call takes a new
     * item and adds another child view.
     */
    public void loadAdsRoll() {
        try {
            scheduleAdsRoll();
        } catch (Exception loadRollException) {
        }
    }

    public void pauseAdsRoll() {
        try {
            if (mAdsDorrivoRollView != null) mAdsDorrivoRollView.pauseAdsPartner();
            if (mAdsIMARollView != null) mAdsIMARollView.pauseAdsPartner();
        } catch (Exception pauseRollException) {
            Dorrivo.e(TAG, "pauseAdsRoll", pauseRollException);
        }
    }

    /**
     * Returning false, together with the touch listener that consumes every event, keeps this view
     * from acting on clicks itself.
     */
    @Override
    public boolean performClick() {
        return false;
    }

    /**
     * Starts the current child view; needed after the first loaded event, since onLoaded calls
     * this itself only for later ads.
     */
    public void playAdsRoll() {
        try {
            if (mAdsDorrivoRollView != null) mAdsDorrivoRollView.playAdsPartner();
            if (mAdsIMARollView != null) mAdsIMARollView.playAdsPartner();
        } catch (Exception playRollException) {
            Dorrivo.e(TAG, "playAdsRoll", playRollException);
        }
    }

    /**
     * Resumes whichever partner view is current; does nothing while only the spinner is shown.
     */
    public void resumeAdsRoll() {
        try {
            if (mAdsDorrivoRollView != null) mAdsDorrivoRollView.resumeAdsPartner();
            if (mAdsIMARollView != null) mAdsIMARollView.resumeAdsPartner();
        } catch (Exception resumeRollException) {
            Dorrivo.e(TAG, "resumeAdsRoll", resumeRollException);
        }
    }
}
