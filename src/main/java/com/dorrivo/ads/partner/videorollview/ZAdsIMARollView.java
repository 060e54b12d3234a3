/*
 * Shows a video roll ad inside an Android view. It fetches a VAST document, passes that document's
 * media file URL to the Google IMA SDK as the ad tag, and relays IMA events to the partner
 * listener inherited from the base class. The constructor builds a black waiting spinner above an
 * ad container and creates the IMA loader. loadAdsPartner then requests the ad, the loaded
 * AdsManager is initialised with this view as its event and error listener, and playAdsPartner
 * starts it once the LOADED event has arrived. During playback two one-second Handler loops run on
 * shared fields: a watchdog that fails the ad when progress stalls and, for skippable ads, a
 * countdown that swaps a countdown panel for a skip button. Each IMA event is also mapped to VAST
 * tracking URLs that are sent through AdsManager2.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.R;
import com.dorrivo.ads.partner.ZAdsPartnerRollAbstract;
import com.dorrivo.model.AdsData;
import com.dorrivo.common.IdGenerator;
import com.dorrivo.util.ScreenUtils;
import com.dorrivo.util.AdsManager2;
import com.dorrivo.util.DimensionUtils;
import com.dorrivo.helper.LayoutSizes;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.VastEvent;
import unnamed.VastModel;
import unnamed.VastLoader;

/**
 * Runs the whole ad lifecycle for one AdsData. The view is both the IMA event listener and the
 * error listener, so every state change flows back through onAdEvent and onAdError, which update
 * the flags below and call mAdsPartnerListener.
 */
public class ZAdsIMARollView extends ZAdsPartnerRollAbstract
        implements AdEvent.AdEventListener, com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener {

    private static final String TAG = ZAdsIMARollView.class.getSimpleName();

    /**
     * Fraction of the shorter screen side used as the spinner size when no custom size is given;
     * on a 1080 by 1920 screen the spinner is 0.1 × 1080 = 108 px square.
     */
    private static final double SKIP_INFO_SCALE = 0.1;

    private ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    /**
     * Set only when the loader reports a loaded manager, and set back to null wherever it is
     * destroyed (skip click, dismiss, ALL_ADS_COMPLETED), so every use checks it for null first.
     */
    private AdsManager mAdsManager;

    /**
     * Number of consecutive one-second watchdog ticks without progress that trigger onFailed.
     */
    private static final int VIDEO_STUCK_LIMIT_IN_SECS = 10;

    /**
     * Set by onAdError and never cleared; it stops the skip click and CONTENT_RESUME_REQUESTED
     * from reporting onCompleted after onFailed has already been sent.
     */
    private boolean mAdsIsError = false;
    /**
     * True from the LOADED event until ALL_ADS_COMPLETED; playAdsPartner only calls start() while
     * it is set.
     */
    private boolean mIsAdLoaded = false;
    /**
     * True between CONTENT_PAUSE_REQUESTED and either CONTENT_RESUME_REQUESTED or a skip click;
     * pause and resume of the IMA manager are only forwarded while it is set.
     */
    private boolean mIsAdDisplayed = false;
    /**
     * Highest playback time the watchdog has seen, as reported by VideoProgressUpdate; a tick
     * counts as stuck unless the current time exceeds it.
     */
    private float mAdsLastProgressTime = 0;
    /**
     * Count of consecutive stuck ticks; reset to zero whenever the playback time advances.
     */
    private int mAdsStuckDuration = 0;

    /**
     * Each handler and runnable pair is created lazily by its start method and set to null
     * together by stopAllCounter, so a later start builds a fresh pair.
     */
    private Handler mAdsProgressHandler = null;
    private Runnable mAdsProgressRunnable = null;

    private Handler mAdsSkipHandler = null;
    private Runnable mAdsSkipRunnable = null;

    private RelativeLayout mWaitingLayout = null;
    private RelativeLayout mContainerLayout = null;
    private RelativeLayout mLoadingLayout = null;

    /**
     * Seconds already counted by the skip loop; the countdown shows skipOffsetSeconds minus this
     * value.
     */
    private int mSkipDuration = 0;
    private View mAdsCountDownPanel = null;
    private TextView mAdsCountDownText = null;
    private View mAdsSkipButtonPanel = null;

    private AdsData mAdsData = null;
    private VastModel mVastModel = null;
    /**
     * Passed along with every tracking request to AdsManager2.
     */
    private String mAdsContentId = "";

    /**
     * Optional drawable resource used for both spinners; a value of zero or below means the
     * platform spinner with a fixed tint.
     */
    private int mAdsCustomProgressBarId = -1;
    /**
     * Custom spinner size in pixels, applied only when both width and height are positive;
     * otherwise the screen-based size is used.
     */
    private int mAdsCustomProgressWidthInPx = -1;
    private int mAdsCustomProgressHeightInPx = -1;

    public ZAdsIMARollView(Context context, AdsData adsData, String adsContentId, int customProgressBarId,
            int customProgressWidthInPx, int customProgressHeightInPx) {
        super(context);
        try {
            this.mAdsData = adsData;
            this.mAdsContentId = adsContentId;

            this.mAdsCustomProgressBarId = customProgressBarId;
            this.mAdsCustomProgressWidthInPx = customProgressWidthInPx;
            this.mAdsCustomProgressHeightInPx = customProgressHeightInPx;
            this.setBackgroundColor(Color.BLACK);

            // The same MATCH_PARENT params are reused for the root and both child layouts. In the
            // vertical root the waiting layout fills the space first, and it is set to GONE when
            // the ad takes over so that the container below gets the space.
            ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT);
            LinearLayout rootLayout = new LinearLayout(mAdsContext);
            rootLayout.setLayoutParams(rootParams);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setBackgroundColor(Color.BLACK);
            this.addView(rootLayout, rootParams);

            mWaitingLayout = new RelativeLayout(mAdsContext);
            mWaitingLayout.setLayoutParams(rootParams);
            mWaitingLayout.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams waitingProgressBarParams;
            // The custom size wins only when both dimensions are positive; a width of 200 with a
            // height of -1 falls back to the screen-based square.
            if (mAdsCustomProgressWidthInPx > 0 && mAdsCustomProgressHeightInPx > 0) {
                waitingProgressBarParams = new RelativeLayout.LayoutParams(mAdsCustomProgressWidthInPx,
                        mAdsCustomProgressHeightInPx);
            } else {
                int minSize = (int) (SKIP_INFO_SCALE
                        * Math.min(ScreenUtils.getScreenWidth(mAdsContext), ScreenUtils.getScreenHeight(mAdsContext)));
                waitingProgressBarParams = new RelativeLayout.LayoutParams(minSize, minSize);
            }
            waitingProgressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ProgressBar waitingProgressBar = new ProgressBar(mAdsContext, null, android.R.attr.progressBarStyle);
            // A positive resource id is tried first. If the lookup throws NotFoundException, the
            // error is logged and the default spinner is tinted instead, so the view is still
            // built.
            if (mAdsCustomProgressBarId > 0) {
                Drawable drawable = null;
                try {
                    drawable = getContext().getResources().getDrawable(mAdsCustomProgressBarId);
                } catch (Resources.NotFoundException notFoundException) {
                    Dorrivo.e(TAG, "customProgressBar", notFoundException);
                }
                if (drawable != null) {
                    waitingProgressBar.setIndeterminateDrawable(drawable);
                } else {
                    Drawable cloudDrawable = waitingProgressBar.getIndeterminateDrawable();
                    cloudDrawable.setColorFilter(0xFF008FE5, PorterDuff.Mode.MULTIPLY);
                }
            } else {
                Drawable cloudDrawable = waitingProgressBar.getIndeterminateDrawable();
                cloudDrawable.setColorFilter(0xFF008FE5, PorterDuff.Mode.MULTIPLY);
            }
            waitingProgressBar.setLayoutParams(waitingProgressBarParams);
            mWaitingLayout.addView(waitingProgressBar);
            rootLayout.addView(mWaitingLayout);

            // IMA draws the ad into this layout, which is handed to the AdDisplayContainer in
            // initAdViews, so it must exist before that call.
            mContainerLayout = new RelativeLayout(mAdsContext);
            mContainerLayout.setLayoutParams(rootParams);
            mContainerLayout.setBackgroundColor(Color.BLACK);
            rootLayout.addView(mContainerLayout);

            // The IMA loader is created here, at construction, so loadAdsPartner can request ads
            // as soon as the VAST document arrives.
            initAdViews();

        } catch (Exception e) {
            // Any failure while building views is only logged; the view may then be partly built,
            // and later calls rely on their own try blocks.
            Dorrivo.e(TAG, "ZAdsIMARollView", e);
        }
    }

    /**
     * Builds the grey panel that shows the seconds left before skipping and attaches it directly
     * to this view rather than to the ad container, so it sits above the IMA content. It also
     * stores its text view in mAdsCountDownText for startSkipCounter to update.
     */
    private LinearLayout buildCountDownPanel() {
        LinearLayout skipButton = null;
        try {
            RelativeLayout.LayoutParams skipButtonParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT,
                    LayoutSizes.WRAP_CONTENT);
            skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            skipButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Bottom-right placement with a 30 dp bottom margin. The skip panel uses the same
            // params, so the two panels occupy the same spot and swap visibility.
            skipButtonParams.setMargins(0, DimensionUtils.dpToPx(mAdsContext, 0), -2,
                    DimensionUtils.dpToPx(mAdsContext, 30));

            GradientDrawable skipButtonBackground = new GradientDrawable();
            skipButtonBackground.setColor(Color.parseColor("#333333"));

            skipButton = new LinearLayout(mAdsContext);
            skipButton.setLayoutParams(skipButtonParams);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOrientation(LinearLayout.HORIZONTAL);
            // setBackground exists only from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                skipButton.setBackground(skipButtonBackground);
            } else {
                skipButton.setBackgroundDrawable(skipButtonBackground);
            }
            LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(LayoutSizes.WRAP_CONTENT,
                    LayoutSizes.WRAP_CONTENT);
            mAdsCountDownText = new TextView(mAdsContext);
            mAdsCountDownText.bringToFront();
            mAdsCountDownText.setId(IdGenerator.generateViewId());
            mAdsCountDownText.setLayoutParams(infoTextParams);
            mAdsCountDownText.setTextColor(Color.WHITE);
            mAdsCountDownText.setPadding(DimensionUtils.dpToPx(mAdsContext, 24),
                    DimensionUtils.dpToPx(mAdsContext, 16), DimensionUtils.dpToPx(mAdsContext, 24),
                    DimensionUtils.dpToPx(mAdsContext, 16));
            skipButton.addView(mAdsCountDownText, infoTextParams);

            this.addView(skipButton, skipButtonParams);

        } catch (Exception e) {
            // Do nothing
        }
        // On failure this returns null or a partly configured panel; callers null-check before
        // changing its visibility.
        return skipButton;
    }

    /**
     * Builds a full-size black layout with a centred spinner and adds it to the ad container. It
     * covers the ad area between CONTENT_PAUSE_REQUESTED and STARTED, and again after each
     * COMPLETED; each call adds a new layout to the container.
     */
    private RelativeLayout buildLoadingLayout() {
        RelativeLayout loadingLayout = null;
        try {
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT);
            RelativeLayout.LayoutParams progressBarParams;
            if (mAdsCustomProgressWidthInPx > 0 && mAdsCustomProgressHeightInPx > 0) {
                progressBarParams = new RelativeLayout.LayoutParams(mAdsCustomProgressWidthInPx,
                        mAdsCustomProgressHeightInPx);
            } else {
                int minSize = (int) (SKIP_INFO_SCALE
                        * Math.min(ScreenUtils.getScreenWidth(mAdsContext), ScreenUtils.getScreenHeight(mAdsContext)));
                progressBarParams = new RelativeLayout.LayoutParams(minSize, minSize);
            }
            progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            loadingLayout = new RelativeLayout(mAdsContext);
            loadingLayout.setLayoutParams(rootParams);
            loadingLayout.setBackgroundColor(Color.BLACK);
            ProgressBar progressBar = new ProgressBar(mAdsContext, null, android.R.attr.progressBarStyle);
            if (mAdsCustomProgressBarId > 0) {
                Drawable drawable = null;
                try {
                    drawable = getContext().getResources().getDrawable(mAdsCustomProgressBarId);
                } catch (Resources.NotFoundException notFoundException) {
                    Dorrivo.e(TAG, "customProgressBar", notFoundException);
                }
                if (drawable != null) {
                    progressBar.setIndeterminateDrawable(drawable);
                } else {
                    Drawable cloudDrawable = progressBar.getIndeterminateDrawable();
                    cloudDrawable.setColorFilter(0xFF008FE5, PorterDuff.Mode.MULTIPLY);
                }
            } else {
                Drawable cloudDrawable = progressBar.getIndeterminateDrawable();
                cloudDrawable.setColorFilter(0xFF008FE5, PorterDuff.Mode.MULTIPLY);
            }
            progressBar.setLayoutParams(progressBarParams);
            loadingLayout.addView(progressBar);
            mContainerLayout.addView(loadingLayout, rootParams);

        } catch (Exception e) {
            Dorrivo.e(TAG, "buildLoadingLayout", e);
        }
        return loadingLayout;
    }

    /**
     * Builds the skip button panel, which starts INVISIBLE in the same spot as the countdown
     * panel; the skip runnable makes it visible once the countdown ends.
     */
    private LinearLayout buildSkipButtonPanel() {
        LinearLayout skipButton = null;
        try {
            RelativeLayout.LayoutParams skipButtonParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT,
                    LayoutSizes.WRAP_CONTENT);
            skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            skipButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            skipButtonParams.setMargins(0, DimensionUtils.dpToPx(mAdsContext, 0), -2,
                    DimensionUtils.dpToPx(mAdsContext, 30));

            GradientDrawable skipButtonBackground = new GradientDrawable();
            skipButtonBackground.setColor(Color
                    .parseColor("#333333"));

            skipButton = new LinearLayout(mAdsContext);
            skipButton.setLayoutParams(skipButtonParams);
            skipButton.setVisibility(View.INVISIBLE);
            skipButton.setOrientation(LinearLayout.HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                skipButton.setBackground(skipButtonBackground);
            } else {
                skipButton.setBackgroundDrawable(skipButtonBackground);
            }
            LinearLayout.LayoutParams skipTextParams =
                    new LinearLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
            TextView skipText = new TextView(mAdsContext);
            skipText.bringToFront();
            skipText.setId(IdGenerator.generateViewId());
            skipText.setLayoutParams(skipTextParams);
            skipText.setTextColor(Color.parseColor("#dedede"));
            skipText.setPadding(DimensionUtils.dpToPx(mAdsContext, 24),
                    DimensionUtils.dpToPx(mAdsContext, 16), DimensionUtils.dpToPx(mAdsContext, 14),
                    DimensionUtils.dpToPx(mAdsContext, 16));
            skipText.setText("Bỏ qua quảng cáo");
            // A click ends the ad on this side: the manager is destroyed so IMA stops, both
            // counters are cancelled, and completion is reported unless an error was already
            // reported.
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mAdsManager != null) {
                            mAdsManager.destroy();
                            mAdsManager = null;
                        }
                        mIsAdDisplayed = false;
                        stopAllCounter();
                        if (!mAdsIsError && mAdsPartnerListener != null) {
                            mAdsPartnerListener.onCompleted();
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }
                }
            });
            skipButton.addView(skipText, skipTextParams);

            LinearLayout.LayoutParams skipButtonImageParams = new LinearLayout.LayoutParams(
                    DimensionUtils.dpToPx(mAdsContext, 16),
                    DimensionUtils.dpToPx(mAdsContext, 16));
            skipButtonImageParams.gravity = Gravity.CENTER_VERTICAL;
            skipButtonImageParams.setMargins(0, 0, DimensionUtils.dpToPx(mAdsContext, 14), 0);
            ImageView skipButtonImage = new ImageView(mAdsContext);
            skipButtonImage.setLayoutParams(skipButtonImageParams);
            skipButtonImage.setImageResource(R.drawable.zad__ic_suite_skip);
            skipButton.addView(skipButtonImage, skipButtonImageParams);

            this.addView(skipButton, skipButtonParams);

        } catch (Exception e) {
            // Do nothing
        }
        return skipButton;
    }

    /**
     * Creates the IMA loader bound to mContainerLayout, with this view as its error listener; ad
     * loading itself starts later, from loadAdsPartner.
     */
    private void initAdViews() {
        try {
            mSdkFactory = ImaSdkFactory.getInstance();
            AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
            adDisplayContainer.setAdContainer(mContainerLayout);
            ImaSdkSettings imaSdkSettings = mSdkFactory.createImaSdkSettings();
            mAdsLoader = mSdkFactory.createAdsLoader(mAdsContext, imaSdkSettings, adDisplayContainer);
            mAdsLoader.addAdErrorListener(this);
            mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
                @Override
                public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                    // Runs after requestAds succeeds. init() makes IMA load the ad, which leads to
                    // the LOADED event handled in onAdEvent.
                    mAdsManager = adsManagerLoadedEvent.getAdsManager();
                    mAdsManager.addAdErrorListener(ZAdsIMARollView.this);
                    mAdsManager.addAdEventListener(ZAdsIMARollView.this);
                    mAdsManager.init();
                }
            });

        } catch (Exception e) {
            Dorrivo.e(TAG, "initAdViews", e);
        }
    }

    /**
     * Translates an IMA event into VAST tracking URLs from mVastModel and sends them; nothing is
     * sent while mVastModel is null.
     */
    private void onAdsVastEvent(AdEvent event) {
        try {
            if (mVastModel != null) {
                List<String> impUrls = null;
                HashMap<VastEvent, List<String>> vastEvents = null;
                String clickThroughURL = null;
                List<String> clickTrackingURLs = null;
                // Each lookup can throw when that part of the VAST model is missing; a failure is
                // logged and leaves the later values null, which the null checks below skip.
                try {
                    vastEvents = mVastModel.getEventTrackings();
                    impUrls = mVastModel.getImpressions();
                    clickThroughURL = mVastModel.getVideoClicks().getClickThrough();
                    clickTrackingURLs = mVastModel.getVideoClicks().getClickTrackings();
                } catch (Exception e) {
                    Dorrivo.e(TAG, "onAdsVastEvent", e);
                }
                List<String> processEventUrls = new ArrayList<>();
                VastEvent vastEvent = null;
                // Events are matched by the ordinal of their IMA type. Most cases only choose a
                // VastEvent, whose URLs are looked up after the switch. Two cases build the URL
                // list directly and leave vastEvent null, so that list is kept.
                switch (event.getType().ordinal()) {
                    case 0:
                        vastEvent = VastEvent.close;
                        break;
                    case 15:
                        // This ordinal sends the impression, creativeView and start URLs together
                        // in one batch.
                        if (impUrls != null && impUrls.size() != 0) {
                            processEventUrls.addAll(impUrls);
                        }
                        List<String> creativeViewUrls = vastEvents.get(VastEvent.creativeView);
                        if (creativeViewUrls != null && creativeViewUrls.size() != 0) {
                            processEventUrls.addAll(creativeViewUrls);
                        }
                        List<String> startUrls = vastEvents.get(VastEvent.start);
                        if (startUrls != null && startUrls.size() != 0) {
                            processEventUrls.addAll(startUrls);
                        }
                        break;
                    case 10:
                        vastEvent = VastEvent.midpoint;
                        break;
                    case 18:
                        vastEvent = VastEvent.thirdQuartile;
                        break;
                    case 7:
                        vastEvent = VastEvent.firstQuartile;
                        break;
                    case 3:
                        vastEvent = VastEvent.complete;
                        break;
                    case 11:
                        vastEvent = VastEvent.pause;
                        break;
                    case 12:
                        vastEvent = VastEvent.resume;
                        break;
                    // This ordinal sends the click-through URL followed by the click-tracking
                    // URLs.
                    case 2:
                        if (clickThroughURL != null && clickThroughURL.length() != 0) {
                            processEventUrls.add(clickThroughURL);
                        }
                        if (clickTrackingURLs != null && clickTrackingURLs.size() != 0) {
                            processEventUrls.addAll(clickTrackingURLs);
                        }
                        break;
                    default:
                        break;
                }
                // For mapped events, the collected list is replaced by the URLs registered for
                // that VastEvent, which may be null.
                if (vastEvent != null) {
                    processEventUrls = vastEvents.get(vastEvent);
                }
                // Empty or missing lists send nothing, so unmapped ordinals produce no request.
                if (processEventUrls != null && processEventUrls.size() != 0) {
                    AdsManager2.getInstance().sendTracking(processEventUrls, mAdsContentId);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdsVastEvent", e);
        }
    }

    /**
     * Only removes the pending tick; the handler, the runnable and the stuck count are kept, so
     * resumeProgressCounter continues from the same state.
     */
    private void pauseProgressCounter() {
        try {
            if (mAdsProgressHandler != null && mAdsProgressRunnable != null) {
                mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "pauseProgressCounter", e);
        }
    }

    /**
     * The same applies to the skip loop: mSkipDuration is kept, so after a resume the countdown
     * continues from where it stopped.
     */
    private void pauseSkipCounter() {
        try {
            if (mAdsSkipHandler != null && mAdsSkipRunnable != null) {
                mAdsSkipHandler.removeCallbacks(mAdsSkipRunnable);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "pauseSkipCounter", e);
        }
    }

    /**
     * Restarting is enough because startProgressCounter reuses the existing runnable and its stuck
     * count.
     */
    private void resumeProgressCounter() {
        startProgressCounter();
    }

    private void resumeSkipCounter() {
        try {
            startSkipCounter();
        } catch (Exception e) {
            Dorrivo.e(TAG, "resumeSkipCounter", e);
        }
    }

    // Checks the ad progress every second and reports a failure once playback has not advanced for too long.
    private void startProgressCounter() {
        try {
            // A Handler created with no arguments binds to the Looper of the calling thread, so
            // this method must first run on a thread that has one, such as the main thread.
            if (mAdsProgressHandler == null) {
                mAdsProgressHandler = new Handler();
            } else {
                // Removing the pending callback first keeps at most one tick queued, so calling
                // this again does not double the tick rate.
                if (mAdsProgressRunnable != null) {
                    mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
                }
            }
            if (mAdsProgressRunnable == null) {
                mAdsProgressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // A missing manager and a missing progress update both count as stuck. If
                        // playAdsPartner runs before any manager has loaded, onFailed therefore
                        // fires after ten ticks, about ten seconds.
                        if (mAdsManager != null) {
                            VideoProgressUpdate videoProgressUpdate = mAdsManager.getAdProgress();
                            if (videoProgressUpdate != null) {
                                float videoTime = videoProgressUpdate.getCurrentTime();
                                Dorrivo.d(TAG, "Video progress: " + videoTime);
                                // Example: times of 3.0, 4.0, 4.0 and 4.0 give stuck counts of 0,
                                // 0, 1 and 2. A later time of 5.0 resets the count to 0 and
                                // becomes the new mark.
                                if (videoTime <= mAdsLastProgressTime) {
                                    mAdsStuckDuration++;
                                } else {
                                    mAdsStuckDuration = 0;
                                    mAdsLastProgressTime = videoTime;
                                }
                            } else {
                                mAdsStuckDuration++;
                            }
                        } else {
                            mAdsStuckDuration++;
                        }
                        Dorrivo.d(TAG, "Video stuck in (secs): " + mAdsStuckDuration);
                        // At the limit the loop reports failure and stops rescheduling itself;
                        // below the limit it calls startProgressCounter again to queue the next
                        // tick.
                        if (mAdsStuckDuration >= VIDEO_STUCK_LIMIT_IN_SECS) {
                            if (mAdsPartnerListener != null) {
                                Dorrivo.p(TAG, "Video stuck to long!!!");
                                mAdsPartnerListener.onFailed();
                            }
                        } else {
                            startProgressCounter();
                        }
                    }
                };
            }
            mAdsProgressHandler.postDelayed(mAdsProgressRunnable, 1000);
        } catch (Exception e) {
            Dorrivo.e(TAG, "startProgressCounter", e);
        }
    }

    /**
     * Shows the remaining seconds, then schedules one tick; each tick increments mSkipDuration and
     * reschedules until the offset is reached. It depends on mAdsCountDownText set by
     * buildCountDownPanel; if that is null, the exception is caught and logged.
     */
    private void startSkipCounter() {
        try {
            if (mAdsSkipHandler == null) {
                mAdsSkipHandler = new Handler();
            } else {
                if (mAdsSkipRunnable != null) {
                    mAdsSkipHandler.removeCallbacks(mAdsSkipRunnable);
                }
            }
            // With a skipOffsetSeconds of 5, the text shows 5 at the start and then 4, 3, 2 and 1
            // as ticks land; the fifth tick hides the countdown instead of updating it.
            mAdsCountDownText.setText(
                    "Bỏ qua quảng cáo sau " + (mAdsData.skipOffsetSeconds - mSkipDuration) + " giây");
            if (mAdsSkipRunnable == null) {
                mAdsSkipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mSkipDuration++;
                        // When the count reaches the offset, the countdown panel is removed with
                        // GONE and the skip panel is shown, which ends the loop.
                        if (mSkipDuration < mAdsData.skipOffsetSeconds) {
                            startSkipCounter();
                        } else {
                            if (mAdsCountDownPanel != null) {
                                mAdsCountDownPanel.setVisibility(GONE);
                            }
                            if (mAdsSkipButtonPanel != null) {
                                mAdsSkipButtonPanel.setVisibility(VISIBLE);
                            }
                        }
                    }
                };
            }
            mAdsSkipHandler.postDelayed(mAdsSkipRunnable, 1000);
        } catch (Exception e) {
            Dorrivo.e(TAG, "startSkipCounter", e);
        }
    }

    /**
     * Unlike the pause methods, this also drops the handlers and runnables, so the next start
     * creates new ones.
     */
    private void stopAllCounter() {
        try {
            if (mAdsProgressHandler != null && mAdsProgressRunnable != null) {
                mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
            }
            mAdsProgressHandler = null;
            mAdsProgressRunnable = null;
            if (mAdsSkipHandler != null && mAdsSkipRunnable != null) {
                mAdsSkipHandler.removeCallbacks(mAdsSkipRunnable);
            }
            mAdsSkipHandler = null;
            mAdsSkipRunnable = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "stopAllCounter", e);
        }
    }

    /**
     * Calls the base class first, then destroys the IMA manager and cancels both loops so that no
     * tick runs after the view is dismissed.
     */
    @Override
    public void dismissAdsPartner() {
        super.dismissAdsPartner();
        try {
            if (mAdsManager != null) {
                mAdsManager.destroy();
                mAdsManager = null;
            }

            stopAllCounter();

        } catch (Exception e) {
            Dorrivo.e(TAG, "dismissAdsPartner", e);
        }
    }

    /**
     * Fetches the VAST document at mAdsData.vastUrl; when it is valid, its media file URL is
     * passed to IMA as the ad tag. A null or invalid model, an empty URL, an exception or a loader
     * error each report onFailed.
     */
    @Override
    public void loadAdsPartner() {
        super.loadAdsPartner();
        try {
            VastLoader.getInstance().load(mAdsData.vastUrl, new VastLoader.Callback() {
                @Override
                public void onCompleted(VastModel vastModel) {
                    try {
                        mVastModel = vastModel;
                        boolean requestFailed = false;
                        if (mVastModel != null && mVastModel.isValid(mAdsContext)) {
                            String requestAdsUrl = mVastModel.getMediaFile(mAdsContext).getUrl();
                            if (requestAdsUrl != null && requestAdsUrl.length() != 0) {
                                AdsRequest adsRequest = mSdkFactory.createAdsRequest();
                                adsRequest.setAdTagUrl(requestAdsUrl);
                                // Success is reported later, through onAdsManagerLoaded and the
                                // LOADED event, not here.
                                mAdsLoader.requestAds(adsRequest);
                            } else {
                                requestFailed = true;
                            }
                        } else {
                            requestFailed = true;
                        }
                        if (requestFailed) {
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onFailed();
                            }
                        }
                    } catch (Exception e) {
                        if (mAdsPartnerListener != null) {
                            mAdsPartnerListener.onFailed();
                        }
                    }
                }

                @Override
                public void onError(int vastLoaderErrorCode) {
                    try {
                        if (mAdsPartnerListener != null) {
                            mAdsPartnerListener.onFailed();
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }
                }
            });

        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    /**
     * Any IMA loader or manager error reports onFailed and marks the ad as failed, so that later
     * completion paths stay silent.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        try {
            Dorrivo.e(TAG, "onAdError " + adErrorEvent.getError());
            mAdsIsError = true;
            if (mAdsPartnerListener != null) {
                mAdsPartnerListener.onFailed();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdError", e);
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        try {
            // Tracking runs in its own try block so that a tracking failure cannot stop the state
            // handling below.
            onAdsVastEvent(adEvent);
            Dorrivo.d(TAG, "onAdEvent: " + adEvent.getType());
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdEvent", e);
        }
        try {
            switch (adEvent.getType()) {
                case LOADED:
                    mIsAdLoaded = true;
                    if (mAdsPartnerListener != null) {
                        mAdsPartnerListener.onLoaded();
                    }
                    break;
                // IMA is taking over. The waiting spinner is hidden so the container fills the
                // view, the listener learns that playback started, and a loading spinner covers
                // the container until STARTED.
                case CONTENT_PAUSE_REQUESTED:
                    mIsAdDisplayed = true;
                    mWaitingLayout.setVisibility(GONE);
                    if (mAdsPartnerListener != null) {
                        mAdsPartnerListener.onStarted();
                    }

                    mLoadingLayout = buildLoadingLayout();

                    break;
                // Uses the mLoadingLayout built by the preceding CONTENT_PAUSE_REQUESTED. Skip
                // controls are built once per view, and only when the ad is skippable with a
                // positive offset.
                case STARTED:
                    mLoadingLayout.setVisibility(GONE);

                    if (mAdsData.skippable && mAdsData.skipOffsetSeconds > 0) {
                        if (mAdsCountDownPanel == null) {
                            mAdsCountDownPanel = buildCountDownPanel();
                        }
                        if (mAdsSkipButtonPanel == null) {
                            mAdsSkipButtonPanel = buildSkipButtonPanel();
                        }
                        startSkipCounter();
                    }
                    break;
                // The loading spinner returns over the container after each ad finishes, covering
                // the time until the next ad or the resume request.
                case COMPLETED:
                    mLoadingLayout.setVisibility(VISIBLE);

                    break;
                // IMA hands control back: the counters stop, the waiting spinner returns, and
                // completion is reported unless an error came first.
                case CONTENT_RESUME_REQUESTED:
                    mIsAdDisplayed = false;
                    stopAllCounter();
                    if (mWaitingLayout != null) {
                        mWaitingLayout.setVisibility(VISIBLE);
                    }
                    if (!mAdsIsError) {
                        if (mAdsPartnerListener != null) {
                            mAdsPartnerListener.onCompleted();
                        }
                    }
                    break;
                case CLICKED:
                    if (mAdsPartnerListener != null) {
                        mAdsPartnerListener.onClicked();
                    }
                    break;
                // Clears the loaded flag so that a later playAdsPartner does not call start(), and
                // releases the manager.
                case ALL_ADS_COMPLETED:
                    mIsAdLoaded = false;
                    if (mAdsManager != null) {
                        mAdsManager.destroy();
                        mAdsManager = null;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdEvent", e);
        }
    }

    /**
     * Freezes both loops before pausing IMA; the manager is paused only while an ad is on screen.
     */
    @Override
    public void pauseAdsPartner() {
        super.pauseAdsPartner();
        try {
            pauseSkipCounter();
            pauseProgressCounter();

            if (mAdsManager != null) {
                if (mIsAdDisplayed) {
                    mAdsManager.pause();
                }
            }

        } catch (Exception e) {
            Dorrivo.e(TAG, "pauseAdsPartner", e);
        }
    }

    /**
     * Starts the manager only after LOADED; the watchdog starts in any case and counts missing
     * progress as stuck.
     */
    @Override
    public void playAdsPartner() {
        super.playAdsPartner();
        try {
            if (mAdsManager != null) {
                if (mIsAdLoaded) {
                    mAdsManager.start();
                }
            }

            startProgressCounter();
        } catch (Exception e) {
            Dorrivo.e(TAG, "playAdsPartner", e);
        }
    }

    /**
     * Restarts both loops from their kept counts, and resumes IMA only while an ad is on screen.
     */
    @Override
    public void resumeAdsPartner() {
        super.resumeAdsPartner();
        try {
            resumeSkipCounter();
            resumeProgressCounter();

            if (mAdsManager != null) {
                if (mIsAdDisplayed) {
                    mAdsManager.resume();
                }
            }

        } catch (Exception e) {
            Dorrivo.e(TAG, "resumeAdsPartner", e);
        }
    }

}
