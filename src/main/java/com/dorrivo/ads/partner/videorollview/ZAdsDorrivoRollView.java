/*
 * Shows a VAST video ad inside a full-size black RelativeLayout and reports its lifecycle through
 * the partner listener inherited from ZAdsPartnerRollAbstract. The constructor builds only a
 * centered loading spinner. loadAdsPartner creates the ZVideoControl, stacks the spinner above it
 * and fetches the VAST document, handing a valid model to the control. playAdsPartner starts
 * playback, adds a countdown panel and a skip panel in the bottom-right corner, and starts a
 * one-second watchdog that reports failure when playback stops advancing; it does nothing until
 * loadAdsPartner has created the control. Callbacks from the control remove the spinner, swap the
 * countdown for the skip button and forward tracking URLs, tagged with the content id, to
 * AdsManager2.
 */
package com.dorrivo.ads.partner.videorollview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.R;
import com.dorrivo.ads.partner.ZAdsPartnerRollAbstract;
import com.dorrivo.common.IdGenerator;
import com.dorrivo.control.ZVideoControl;
import com.dorrivo.util.DimensionUtils;
import com.dorrivo.helper.LayoutSizes;
import com.dorrivo.listener.VastListener;
import com.dorrivo.model.AdsData;
import com.dorrivo.model.vast.VastResult;
import com.dorrivo.util.AdsManager2;
import com.dorrivo.util.ScreenUtils;

import java.util.List;

import unnamed.VastEvent;
import unnamed.VastLoader;
import unnamed.VastModel;

/**
 * Every public entry point wraps its body in a try/catch, so errors are logged or dropped rather
 * than thrown to the host.
 */
public class ZAdsDorrivoRollView extends ZAdsPartnerRollAbstract {

    private static final String TAG = ZAdsDorrivoRollView.class.getSimpleName();

    /**
     * Created lazily by loadAdsPartner and cleared by dismissAdsPartner, so a later load builds a
     * fresh listener for a new video control.
     */
    public VastListener mAdsVastListener = null;

    /**
     * Fraction of the smaller screen side used for the default spinner size when no custom size is
     * given.
     */
    private static final double SKIP_INFO_SCALE = 0.1; // 10%

    /**
     * Number of consecutive one-second watchdog ticks without playback progress that triggers
     * onFailed.
     */
    private static final int VIDEO_STUCK_LIMIT_IN_SECS = 10;

    /**
     * View id given to the video control.
     */
    private int mAdsGenVideoId = 0;

    /**
     * Last playback position in whole seconds that the watchdog saw advance; reset to 0 by
     * playAdsPartner.
     */
    private int mAdsLastProgressTime = 0;
    /**
     * Count of consecutive watchdog ticks without progress; compared against
     * VIDEO_STUCK_LIMIT_IN_SECS.
     */
    private int mAdsStuckDuration = 0;

    /**
     * The caller's ad description, also used to store the loaded VastResult and to read the skip
     * settings.
     */
    private AdsData mAdsData = null;

    /**
     * Handler and Runnable of the watchdog loop; both are nulled by stopAllCounter so the next
     * start creates new ones.
     */
    private Handler mAdsProgressHandler = null;
    private Runnable mAdsProgressRunnable = null;

    /**
     * Spinner overlay shown until the first playback progress callback, after which it is removed
     * and set to null.
     */
    private RelativeLayout mWaitingLayout = null;

    /**
     * Created once by loadAdsPartner, released and nulled by dismissAdsPartner; most methods do
     * nothing while it is null.
     */
    private ZVideoControl mAdsVideoControl = null;

    /**
     * Countdown panel built on first play; set to null once the skip offset is reached so it is no
     * longer updated.
     */
    private View mAdsCountDownPanel = null;
    private TextView mAdsCountDownText = null;

    /**
     * Skip panel built on first play and made visible once playback reaches the skip offset.
     */
    private View mAdsSkipButtonPanel = null;

    /**
     * Impression URLs kept from onVastLoadFinished and sent only when the start event arrives.
     */
    private List<String> mAdsVastImpressionWaiting = null;

    /**
     * Content id attached to every tracking call; kept non-null by setAdsContentId.
     */
    private String mAdsContentId = "";

    /**
     * Custom spinner drawable id and size in pixels; values of zero or below select the default
     * drawable and the screen-based size.
     */
    private int mAdsCustomProgressBarId = -1;
    private int mAdsCustomProgressWidthInPx = -1;
    private int mAdsCustomProgressHeightInPx = -1;

    public ZAdsDorrivoRollView(
            Context _Context, AdsData _AdsData,
            int _CustomProgressBarId,
            int _CustomProgressWidthInPx,
            int _CustomProgressHeightInPx
    ) {
        super(_Context);
        // The same AdsData object the caller passed is modified below, so the caller sees the
        // forced skip settings too.
        this.mAdsData = _AdsData;

        // always skippable after 5 seconds
        this.mAdsData.skipOffsetSeconds = 5;
        this.mAdsData.skippable = true;

        // These three values are also passed to the video control in loadAdsPartner, so both
        // spinners get the same look.
        this.mAdsCustomProgressBarId = _CustomProgressBarId;
        this.mAdsCustomProgressWidthInPx = _CustomProgressWidthInPx;
        this.mAdsCustomProgressHeightInPx = _CustomProgressHeightInPx;

        // generate video id
        this.mAdsGenVideoId = IdGenerator.generateViewId();
        // A zero id is replaced with a fixed nonzero one, so the control never receives 0 as its
        // id.
        if(this.mAdsGenVideoId == 0) {
            this.mAdsGenVideoId = 1111;
        }

        // global view size
        RelativeLayout.LayoutParams globalParams = new RelativeLayout.LayoutParams(
            LayoutSizes.MATCH_PARENT,
            LayoutSizes.MATCH_PARENT
        );

        // set global size
        setLayoutParams(globalParams);

        // set background
        setBackgroundColor(Color.BLACK);

        // Built here but not attached; loadAdsPartner adds it after the video control so it is
        // drawn on top.
        mWaitingLayout = new RelativeLayout(this.mAdsContext);
        mWaitingLayout.setLayoutParams(globalParams);
        mWaitingLayout.setBackgroundColor(Color.BLACK);

        // build progress bar
        RelativeLayout.LayoutParams barParams;

        // A custom size is used only when both dimensions are positive; a single positive value
        // falls back to the screen-based size.
        if(this.mAdsCustomProgressWidthInPx > 0 && this.mAdsCustomProgressHeightInPx > 0) {
            barParams = new RelativeLayout.LayoutParams(
                this.mAdsCustomProgressWidthInPx,
                this.mAdsCustomProgressHeightInPx
            );
        }
        else {
            // calculate the progress bar size based on the screen percentage
            int min = Math.min(
                ScreenUtils.getScreenWidth(this.mAdsContext),
                ScreenUtils.getScreenHeight(this.mAdsContext)
            );
            // For example, on a 1080 by 1920 screen the smaller side is 1080 and the spinner
            // becomes a 108 by 108 pixel square.
            int scale = (int)(min * SKIP_INFO_SCALE);
            barParams = new RelativeLayout.LayoutParams(
                scale,
                scale
            );
        }

        barParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ProgressBar progressBar = new ProgressBar(
            this.mAdsContext, null,
            android.R.attr.progressBarStyle
        );

        Drawable customDrawable = null;
        // A missing resource is only logged, leaving customDrawable null so the default spinner is
        // tinted instead.
        if(this.mAdsCustomProgressBarId > 0) {
            try {
                customDrawable = getContext().getResources().getDrawable(this.mAdsCustomProgressBarId);
            } catch (Resources.NotFoundException notFoundException) {
                Dorrivo.e(TAG, "customProgressBar", notFoundException);
            }
        }
        if(customDrawable != null) {
            progressBar.setIndeterminateDrawable(customDrawable);
        }
        else {
            // The default indeterminate drawable is tinted with this colour in MULTIPLY mode.
            progressBar.getIndeterminateDrawable().setColorFilter(
                0xFF008FE5,
                android.graphics.PorterDuff.Mode.MULTIPLY
            );
        }

        progressBar.setLayoutParams(barParams);

        // The spinner is centered through the CENTER_IN_PARENT rule on barParams.
        this.mWaitingLayout.addView(progressBar);

    }

    /**
     * Builds the bottom-right countdown panel, adds it to this view and returns it, or returns
     * null if any step throws. As a side effect it assigns mAdsCountDownText, which playAdsPartner
     * writes to right after the call.
     */
    private LinearLayout buildCountDownPanel() {
        LinearLayout panel = null;
        try {
            // panel param size
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutSizes.WRAP_CONTENT,
                LayoutSizes.WRAP_CONTENT
            );

            // panel align position on parent
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            // panel centering and margin
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // A right margin of -2 pixels and a 10 dp bottom margin; the skip panel uses the same
            // rules and margins so the two panels occupy the same spot.
            layoutParams.setMargins(
                0,
                DimensionUtils.dpToPx(mAdsContext, 0.0f),
                -2,
                DimensionUtils.dpToPx(mAdsContext, 10.0f)
            );

            // panel background
            GradientDrawable shapeBorderRadius = new GradientDrawable();
            shapeBorderRadius.setColor(Color.parseColor("#90000000")); // black transparent

            // panel
            panel = new LinearLayout(mAdsContext);
            panel.setLayoutParams(layoutParams);
            // Starts hidden; onCurrentDuration makes it visible while playback is still before the
            // skip offset.
            panel.setVisibility(View.INVISIBLE);
            panel.setOrientation(LinearLayout.HORIZONTAL);

            // set background
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                panel.setBackground(shapeBorderRadius);
            }
            else {
                panel.setBackgroundDrawable(shapeBorderRadius);
            }

            // text param
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutSizes.WRAP_CONTENT,
                LayoutSizes.WRAP_CONTENT
            );

            // text
            mAdsCountDownText = new TextView(mAdsContext);
            mAdsCountDownText.bringToFront();
            mAdsCountDownText.setId(IdGenerator.generateViewId());
            mAdsCountDownText.setLayoutParams(textParams);
            mAdsCountDownText.setTextColor(Color.WHITE);
            mAdsCountDownText.setPadding(
                DimensionUtils.dpToPx(mAdsContext, 8.0f),
                DimensionUtils.dpToPx(mAdsContext, 8.0f),
                DimensionUtils.dpToPx(mAdsContext, 8.0f),
                DimensionUtils.dpToPx(mAdsContext, 8.0f)
            );
            // Only the text view is added, so the panel's size follows the countdown text.
            panel.addView(mAdsCountDownText, textParams);

            // add to global container
            addView(panel, layoutParams);
        } catch (Exception e) {
        }

        return panel;
    }

    /**
     * Builds the bottom-right skip panel with a label and an icon, adds it to this view and
     * returns it, or null if any step throws. It starts hidden and is shown by onCurrentDuration
     * once the skip offset is reached.
     */
    private LinearLayout buildSkipButtonPanel() {
        LinearLayout panel = null;
        try {
            // panel param
            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                LayoutSizes.WRAP_CONTENT,
                LayoutSizes.WRAP_CONTENT
            );
            panelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            // centering and margin
            panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            panelParams.setMargins(
                0,
                DimensionUtils.dpToPx(mAdsContext, 0.0f),
                -2,
                DimensionUtils.dpToPx(mAdsContext, 10.0f)
            );

            // panel background
            GradientDrawable shapeBorderRadius = new GradientDrawable();
            shapeBorderRadius.setColor(Color.parseColor("#90000000")); // black transparent

            // panel
            panel = new LinearLayout(mAdsContext);
            panel.setLayoutParams(panelParams);
            panel.setVisibility(View.INVISIBLE);
            panel.setOrientation(LinearLayout.HORIZONTAL);

            // set background
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                panel.setBackground(shapeBorderRadius);
            }
            else {
                panel.setBackgroundDrawable(shapeBorderRadius);
            }

            // text param
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutSizes.WRAP_CONTENT,
                LayoutSizes.WRAP_CONTENT
            );

            // text
            TextView mAdsSkipText = new TextView(mAdsContext);
            mAdsSkipText.bringToFront();
            mAdsSkipText.setId(IdGenerator.generateViewId());
            mAdsSkipText.setLayoutParams(textParams);
            mAdsSkipText.setTextColor(Color.WHITE);
            mAdsSkipText.setPadding(
                DimensionUtils.dpToPx(mAdsContext, 8.0f),
                DimensionUtils.dpToPx(mAdsContext, 8.0f),
                DimensionUtils.dpToPx(mAdsContext, 8.0f),
                DimensionUtils.dpToPx(mAdsContext, 8.0f)
            );
            mAdsSkipText.setText("Bỏ qua");

            // click listener
            panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A skip stops the watchdog before releasing the control, so no tick runs
                    // against a released player, and is then reported as onCompleted, the same
                    // outcome as a finished video.
                    try {
                        if(mAdsVideoControl != null) {

                            // shutdow (kill) all the counter
                            stopAllCounter();

                            mAdsVideoControl.release();

                            // broadcast out the completed status
                            if(mAdsPartnerListener != null)
                                mAdsPartnerListener.onCompleted();
                        }
                    }
                    catch (Exception e) {
                    }
                }
            });

            // add to view
            panel.addView(mAdsSkipText, textParams);

            // icon param
            LinearLayout.LayoutParams suiteParams = new LinearLayout.LayoutParams(
                DimensionUtils.dpToPx(mAdsContext, 16.0f),
                DimensionUtils.dpToPx(mAdsContext, 16.0f)
            );
            // The 16 dp icon is centered vertically beside the text with an 8 dp right margin.
            suiteParams.gravity = Gravity.CENTER_VERTICAL;
            suiteParams.setMargins(0, 0, DimensionUtils.dpToPx(mAdsContext, 8.0f), 0);

            // skip icon
            ImageView mAdsSkipIcon = new ImageView(mAdsContext);
            mAdsSkipIcon.setLayoutParams(suiteParams);
            mAdsSkipIcon.setImageResource(R.drawable.zad__ic_suite_skip);
            panel.addView(mAdsSkipIcon, suiteParams);

            // add to parent
            addView(panel, panelParams);
        } catch (Exception e) {
        }

        return panel;
    }

    /**
     * Sends the impression URLs kept from onVastLoadFinished; called on the start event so
     * impressions are counted only when playback actually begins.
     */
    private void checkIfHaveImpression() {
        try {
            // check if have impression from VAST
            if(mAdsVastImpressionWaiting != null && mAdsVastImpressionWaiting.size() != 0) {
                // Nothing is sent when the list is null or empty.
                AdsManager2.getInstance().sendTracking(mAdsVastImpressionWaiting, mAdsContentId);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG,"checkIfHaveImpression", e);
        }
    }

    /**
     * Schedules one watchdog tick one second ahead; each tick calls this method again, which forms
     * a repeating loop until a stop or a failure. Any pending tick is removed first so repeated
     * calls never leave two ticks queued.
     */
    private void startProgressCounter() {
        try {
            // The Handler is bound to the looper of the thread that first calls this method.
            if(mAdsProgressHandler == null) {
                mAdsProgressHandler = new Handler();
            }
            else {
                if(mAdsProgressRunnable != null) {
                    mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
                }
            }

            // The Runnable is created once and reused for every tick until stopAllCounter clears
            // it.
            if(mAdsProgressRunnable == null) {
                mAdsProgressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Only a playing control, or one still at position 0, is checked; a
                        // control paused at a later position leaves the counter unchanged, so a
                        // paused ad never fails from the watchdog.
                        if(mAdsVideoControl != null) {
                            if(mAdsVideoControl.isPlaying() || mAdsVideoControl.getCurrentTimeInSecond() == 0) {
                                int currentPos = mAdsVideoControl.getCurrentTimeInSecond();
                                Dorrivo.d(TAG, "Video progress: " + currentPos);
                                // Progress is counted only when the position moves past the last
                                // seen value; for example, positions 3, 3, 3 raise the counter to
                                // 2 while a move to 4 resets it to 0.
                                if(currentPos > mAdsLastProgressTime || (!mAdsVideoControl.isPlaying() && mAdsVideoControl.getCurrentTimeInSecond() != 0)) {
                                    mAdsStuckDuration = 0;
                                    mAdsLastProgressTime = currentPos;
                                }
                                else {
                                    // A playing video that has not advanced, or one still at
                                    // position 0 such as while the media is loading, counts as one
                                    // stuck second.
                                    ++mAdsStuckDuration;
                                }
                            }
                        }
                        else {
                            // With no control every tick counts as stuck.
                            ++mAdsStuckDuration;
                        }

                        Dorrivo.d(TAG, "Video stuck in (secs): " + mAdsStuckDuration);

                        // Example: a video that stays at position 0 for ten ticks reaches the
                        // limit of 10, onFailed is sent and the loop ends because no new tick is
                        // posted.
                        if(mAdsStuckDuration >= VIDEO_STUCK_LIMIT_IN_SECS && (mAdsVideoControl.isPlaying() || mAdsVideoControl.getCurrentTimeInSecond() == 0)) {
                            if(mAdsPartnerListener != null) {
                                Dorrivo.p(TAG, "Video stuck too long: " + mAdsStuckDuration);
                                mAdsPartnerListener.onFailed();
                            }
                        }
                        else {
                            // Below the limit, or when the failure condition does not hold, the
                            // next tick is scheduled.
                            startProgressCounter();
                        }
                    }
                };
            }

            // the period is one second per loop
            mAdsProgressHandler.postDelayed(mAdsProgressRunnable, 1000);
        }
        catch (Exception e) {
            Dorrivo.e(TAG,"startProgressCounter", e);
        }
    }

    /**
     * Removes any pending tick and nulls the Handler and Runnable, which ends the loop; a later
     * startProgressCounter builds both again.
     */
    private void stopAllCounter() {
        try {
            if(mAdsProgressHandler != null) {
                if(mAdsProgressRunnable != null) {
                    mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
                }
            }
            // Nulled even when nothing was pending, so startProgressCounter always starts from
            // scratch.
            mAdsProgressHandler = null;
            mAdsProgressRunnable = null;
        }
        catch (Exception e) {
            Dorrivo.e(TAG,"stopAllCounter", e);
        }
    }

    /**
     * Tears the ad down; the control is released before the watchdog stops, and the listener is
     * cleared so a later loadAdsPartner creates a new control with a new listener.
     */
    @Override
    public void dismissAdsPartner() {
        try {
            // A playing control is paused first. Any control is then released and cleared.
            if(mAdsVideoControl != null) {
                if(mAdsVideoControl.isPlaying()) {
                    mAdsVideoControl.pause();
                }
                mAdsVideoControl.release();
                mAdsVideoControl = null;
            }

            // shutdow (kill) all the counter
            stopAllCounter();

            // destroy listener
            mAdsVastListener = null;
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns the content id used for tracking, an empty string unless setAdsContentId set one.
     */
    public String getAdsContentId() {
        try {
            return mAdsContentId;
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Creates the VAST listener and the video control on first use, then starts a VAST load on
     * every call. The result is reported through onLoaded, or through onFailed when the load
     * errors or the model or its media URL is unusable.
     */
    @Override
    public void loadAdsPartner() {
        try {
            if(this.mAdsVastListener == null) {
                this.mAdsVastListener = new VastListener() {

                    @Override
                    public void onVastClick(String suggestedUrl, List<String> anotherClickTrackingUrls) {
                        try {
                            Dorrivo.d(TAG, "onVastClick");

                            // track the click urls first
                            if(anotherClickTrackingUrls != null && anotherClickTrackingUrls.size() != 0) {
                                // Extra click-tracking URLs are sent before the click itself is
                                // tracked and before onClicked is broadcast.
                                AdsManager2.getInstance().sendTracking(anotherClickTrackingUrls, mAdsContentId);
                            }

                            // track click
                            if(suggestedUrl != null && suggestedUrl.length() != 0) {
                                // The click is tracked only when a non-empty landing URL is given,
                                // but onClicked is broadcast either way.
                                AdsManager2.getInstance().trackClick(mAdsData, suggestedUrl, mAdsContentId);
                            }

                            // broadcast click
                            if(mAdsPartnerListener != null) {
                                mAdsPartnerListener.onClicked();
                            }

                        }
                        catch (Exception e) {
                            Dorrivo.e(TAG,"onVastClick", e);
                        }
                    }

                    @Override
                    public void onVastError(String errorUrl, List<String> errorUrls) {
                        // The watchdog is stopped before onFailed so no later tick can report a
                        // second failure.
                        try {
                            Dorrivo.d(TAG, "onVastError");

                            // shutdow (kill) all the counter
                            stopAllCounter();

                            // broadcast that preroll was not started
                            if(mAdsPartnerListener != null) {
                                mAdsPartnerListener.onFailed();
                            }

                            // check if valid error
                            if(errorUrls != null && errorUrls.size() != 0) {
                                // The single error URL is passed along only when the list is
                                // non-empty.
                                AdsManager2.getInstance().trackError(errorUrl, errorUrls);
                            }
                        }
                        catch (Exception e) {
                            Dorrivo.e(TAG,"onVastError", e);
                        }
                    }

                    @Override
                    public void onVastEvent(VastEvent vastEvent, List<String> trackingUrls) {
                        Dorrivo.d(TAG, "onVastEvent: " + vastEvent);
                        try {
                            // The start event releases the impressions held since the load
                            // finished.
                            if(vastEvent == VastEvent.start) {
                                checkIfHaveImpression();
                            }

                            if(trackingUrls != null && trackingUrls.size() != 0) {
                                // Tracking URLs are sent for every event type, including start and
                                // complete.
                                AdsManager2.getInstance().sendTracking(trackingUrls, mAdsContentId);
                            }

                            // On complete the watchdog is stopped first so onCompleted is the last
                            // report for this playback.
                            if(vastEvent == VastEvent.complete) {
                                // shutdow (kill) all the counter
                                stopAllCounter();

                                // broadcast completed
                                if (mAdsPartnerListener != null) {
                                    mAdsPartnerListener.onCompleted();
                                }
                            }
                        }
                        catch (Exception e) {
                            Dorrivo.e(TAG,"onVastEvent", e);
                        }
                    }

                    @Override
                    public void onVastImpression(List<String> listImpressionUrls) {
                        try {
                            Dorrivo.d(TAG, "onVastImpression");
                            if(listImpressionUrls != null && listImpressionUrls.size() != 0) {
                                AdsManager2.getInstance().sendTracking(listImpressionUrls, mAdsContentId);
                            }
                        }
                        catch (Exception e) {
                            Dorrivo.e(TAG,"onVastImpression", e);
                        }
                    }

                    @Override
                    public void onVastLoadFinished(VastModel vastModel) {
                        try {
                            Dorrivo.d(TAG, "onVastLoadFinished");
                            // onLoaded is sent before the impressions are stored; the impressions
                            // are sent later on the start event.
                            if(mAdsPartnerListener != null) {
                                mAdsPartnerListener.onLoaded();
                            }

                            // save the VAST impressions for later use
                            mAdsVastImpressionWaiting = vastModel.getImpressions();
                        }
                        catch (Exception e) {
                            Dorrivo.e(TAG,"onVastLoadFinished", e);
                        }
                    }
                };
            }

            // The control is created only once, so repeated loads reuse it and do not stack more
            // views.
            if(mAdsVideoControl == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT
                );
                params.addRule(CENTER_IN_PARENT);

                // The VAST listener is passed to the control, which delivers the click, error,
                // event, impression and load callbacks above.
                mAdsVideoControl = new ZVideoControl(mAdsContext, mAdsVastListener);
                mAdsVideoControl.setId(mAdsGenVideoId);

                // force keep sound on
                mAdsVideoControl.setSoundIconVisible(false);
                // Sound is forced on and its toggle hidden, so the user cannot mute the ad.
                mAdsVideoControl.setSoundOn(true);

                mAdsVideoControl.setProgressModel(ZVideoControl.ProgressModel.BAR);
                // Gets the same custom drawable id and size as the constructor's spinner.
                mAdsVideoControl.setProgressBarIndeterminateDrawableId(mAdsCustomProgressBarId);
                mAdsVideoControl.setProgressBarSize(this.mAdsCustomProgressWidthInPx, this.mAdsCustomProgressHeightInPx);
                // Called on playback progress with the current and total time; duration is
                // compared with skipOffsetSeconds in the same unit.
                mAdsVideoControl.setListener(new ZVideoControl.VideoDurationListener() {
                    @Override
                    public void onCurrentDuration(int duration, int total) {
                        // force remove the preloading view
                        if(mWaitingLayout != null) {
                            // The first callback removes the spinner overlay; later callbacks find
                            // it null and skip this step.
                            removeView(mWaitingLayout);
                            mWaitingLayout = null;
                        }

                        // play skip
                        // check if the current duration if greater than the skip second
                        // then enable the skip button
                        if(mAdsData.skippable && mAdsData.skipOffsetSeconds > 0) {
                            // With the forced offset of 5, a duration of 5 or more shows the skip
                            // button, and anything less updates the countdown.
                            if(duration >= mAdsData.skipOffsetSeconds) {
                                // The countdown panel is hidden and dropped once, so later
                                // callbacks no longer touch it.
                                if(mAdsCountDownPanel != null && mAdsCountDownPanel.getVisibility() == View.VISIBLE) {
                                    mAdsCountDownPanel.setVisibility(INVISIBLE);
                                    mAdsCountDownPanel = null;
                                }

                                if(mAdsSkipButtonPanel != null && mAdsSkipButtonPanel.getVisibility() != View.VISIBLE) {
                                    mAdsSkipButtonPanel.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                if(mAdsCountDownPanel != null) {
                                    mAdsCountDownPanel.setVisibility(View.VISIBLE);
                                    // The text shows the seconds left; for example, a duration of
                                    // 2 with an offset of 5 shows 3.
                                    String info = String.format("Bỏ qua sau %d giây", (mAdsData.skipOffsetSeconds - duration));
                                    mAdsCountDownText.setText(info);
                                }
                            }
                        }
                    }
                });
                // The video is added before the spinner so the spinner stays on top until the
                // first progress callback removes it.
                mAdsVideoControl.setLayoutParams(params);

                // add the video first
                addView(mAdsVideoControl, params);

                // then if any, add the loading on top
                addView(mWaitingLayout);
            }

            // start loading VAST
            VastLoader.getInstance().load(this.mAdsData.vastUrl, new VastLoader.Callback() {
                // A load result is stored in mAdsData.vastResult before validation, so even an
                // invalid model stays recorded there.
                @Override
                public void onCompleted(VastModel vastModel) {
                    try {
                        mAdsData.vastResult = new VastResult();
                        mAdsData.vastResult.vastModel = vastModel;

                        // check if loaded model valid
                        if(mAdsData.vastResult.vastModel == null || mAdsData.vastResult.vastModel.isValid(mAdsContext) == false) {
                            // A missing model or one that fails isValid ends the load with
                            // onFailed and the control never gets a model.
                            if(mAdsPartnerListener != null) {
                                mAdsPartnerListener.onFailed();
                            }
                            return;
                        }

                        // check whether have media url or not
                        String mediaurl = mAdsData.vastResult.vastModel.getMediaFile(mAdsContext).getUrl();
                        // A null or empty media URL also fails; a null media file throws here and
                        // is reported as onFailed by the catch below.
                        if(mediaurl == null || mediaurl.length() == 0) {
                            if(mAdsPartnerListener != null) {
                                mAdsPartnerListener.onFailed();
                            }
                            return;
                        }

                        // valid VAST video, passing to the video control
                        mAdsVideoControl.setVastModel(mAdsData.vastResult.vastModel);
                    } catch (Exception e) {
                        // force failed
                        if(mAdsPartnerListener != null) {
                            // Any exception while checking or passing on the model is reported as
                            // a failure rather than rethrown.
                            mAdsPartnerListener.onFailed();
                        }
                    }
                }

                @Override
                public void onError(int code) {
                    // The error code is ignored; every load error becomes a plain onFailed.
                    try {
                        // just report the failure
                        if(mAdsPartnerListener != null) {
                            mAdsPartnerListener.onFailed();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
        catch (Exception e) {
        }
    }

    /**
     * Pauses the video; the watchdog keeps ticking but does not count stuck seconds for a video
     * paused past position 0.
     */
    @Override
    public void pauseAdsPartner() {
        try {
            if(mAdsVideoControl != null) {
                mAdsVideoControl.pause();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Does nothing until loadAdsPartner has created the control.
     */
    @Override
    public void playAdsPartner() {
        try {
            if(mAdsVideoControl != null) {

                // notify to broadcast the start
                if(mAdsPartnerListener != null) {
                    // onStarted is broadcast before play is requested.
                    mAdsPartnerListener.onStarted();
                }

                // play
                mAdsVideoControl.play();

                // With the constructor's forced settings this branch always runs; both panels are
                // built only once per view.
                if(mAdsData.skippable && mAdsData.skipOffsetSeconds > 0) {
                    // count down text
                    if(mAdsCountDownPanel == null) {
                        // buildCountDownPanel also assigns mAdsCountDownText, so the text can be
                        // set right after; the panel stays hidden until the first progress
                        // callback.
                        mAdsCountDownPanel = buildCountDownPanel();

                        String info = String.format("Bỏ qua sau %d giây", mAdsData.skipOffsetSeconds);
                        mAdsCountDownText.setText(info);
                    }

                    // build the skip
                    if(mAdsSkipButtonPanel == null) {
                        mAdsSkipButtonPanel = buildSkipButtonPanel();
                    }
                }

                // start timer
                mAdsStuckDuration = 0;
                // Both watchdog values are reset so an earlier playback cannot count toward the
                // stuck limit.
                mAdsLastProgressTime = 0;
                startProgressCounter();
            }
        }
        catch (Exception e) {
            Dorrivo.e(TAG,"playAdsPartner", e);
        }
    }

    /**
     * Resumes playback and zeroes the stuck counter, leaving the last seen position and the
     * running loop as they are.
     */
    @Override
    public void resumeAdsPartner() {
        try {
            if(mAdsVideoControl != null) {
                mAdsVideoControl.play();

                // reset the counter
                mAdsStuckDuration = 0;
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Stores the content id used by all tracking calls, replacing null with an empty string.
     */
    public void setAdsContentId(String _ContentId) {
        try {
            this.mAdsContentId = (_ContentId == null ? "" : _ContentId);
        }
        catch (Exception e) {
        }
    }
}
