/*
 * Plays a video ad through an Android MediaPlayer onto a TextureView, pings tracking URLs as
 * playback passes its milestones, and drives skip, time-left and sound controls whose look is left
 * to subclasses. When the TextureView's surface appears, a player is created and attached. When
 * some other code has prepared it, onPrepared calls startPlayback, which starts the player, fires
 * creative URLs once and starts the quartile, button and progress timers. Those timers run on
 * java.util.Timer threads and reach views only by posting to `handler` or the main looper.
 * Completion, error, buffering timeout and detaching all end in stopPlayback, closeAd or finishAd,
 * which release the player and cancel timers, with the `released`, `adClosed` and `videoEnded`
 * flags keeping each step from repeating.
 */
package com.quadeno.zalo.zmediaplayer.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AdCallbacks;
import unnamed.AdContent;
import unnamed.VastEvent;
import unnamed.Logger;
import unnamed.AdsController;
import unnamed.TrackingEvent;
import unnamed.UrlPinger;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
abstract public class AbstractAdsView extends RelativeLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener,
        AdsController, MediaPlayer.OnInfoListener {

    public boolean closeAdsOnClick = true;
    public boolean clickThroughOpenBrowser = false;

    public TextureView textureView;

    public Handler handler;
    public MediaPlayer mediaPlayer;

    /**
     * Stored and returned by the getter; nothing in this class branches on it.
     */
    public AdsController.VideoAdsMode videoAdsMode = AdsController.VideoAdsMode.PRE_ROLL;
    public int offsetMidRoll = 3;
    /**
     * Set while the TextureView has no surface; it blocks mediaPlayer.start in startPlayback and
     * resume, and tells onSurfaceTextureAvailable to reattach and resume instead of starting
     * fresh.
     */
    public boolean surfaceDestroyed = false;

    /**
     * Video dimensions come from the player in onPrepared and onVideoSizeChanged; while either is
     * 0, fitVideoToView and onMeasure leave the layout alone.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * View dimensions come from onSizeChanged through setViewSize and are the bounds
     * fitVideoToView scales into.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * onMeasure knows 1 (fit inside both sides), 3 (fill width, derive height) and 4 (fill height,
     * derive width); any other value falls back to default measuring.
     */
    public int scaleMode = 3;

    /**
     * startPlayback reads its skip offset unless setTimeSkipVideoAds was called, and onMeasure
     * only applies scaling while it has a media URL.
     */
    public AdContent adContent = null;
    /**
     * Maps each VAST event to the URLs fireEvent pings; an event with no entry fires nothing.
     */
    public HashMap<VastEvent, List<String>> eventUrls;
    /**
     * Progress tracking events checked by the quartile task; each is removed from the list once
     * fired, so it fires at most once.
     */
    public ArrayList<TrackingEvent> trackingEvents;

    public RelativeLayout adView;
    public RelativeLayout overlayLayout;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public RelativeLayout bottomPanel;
    public RelativeLayout rightPanel;
    public RelativeLayout topPanel;
    public TextView countDownView;
    public View dismissView;
    public TextView timeLeftView;
    public TextView soundButton;
    public ProgressBar progressBar;

    /**
     * Milliseconds of buffering allowed before the ad is given up; Long.MAX_VALUE keeps the skip
     * timer from ever reaching it.
     */
    public long timeOutBuffer = Long.MAX_VALUE;

    // ads callbacks
    public AdCallbacks adListener;

    /**
     * When true, startPlayback pauses right after starting and skips its second start; resume
     * clears it.
     */
    public boolean wasPaused = false;
    /**
     * Set once by closeAd; it keeps the close event and notifications from repeating and stops
     * onCompletion from firing complete after a close.
     */
    public boolean adClosed = false;
    /**
     * Keeps creative URLs to one firing even if startPlayback runs again, for example after a
     * second onPrepared.
     */
    public boolean creativeFired = false;
    /**
     * Set on the first completion; it keeps complete from firing twice and stops the quartile
     * timer from restarting on replay.
     */
    public boolean videoEnded = false;

    /**
     * Milliseconds; startPlayback seeks here when it is positive.
     */
    public int seekPosition;

    /**
     * Index of the next milestone, 0 to 3 for start, firstQuartile, midpoint and thirdQuartile; it
     * reaches 4 after thirdQuartile, which also stops startButtonHideTimer.
     */
    public int quartileIndex = 0;
    /**
     * Each start method builds a new Timer, since a cancelled Timer cannot schedule again; tasks
     * sit in WeakReferences, so every schedule call first checks get() for null.
     */
    public AtomicReference<Timer> quartileTimer;
    public WeakReference<TimerTask> quartileTask;
    public AtomicReference<Timer> progressTimer;
    public WeakReference<TimerTask> progressTask;

    public AtomicReference<Timer> pendingTimer;
    public WeakReference<TimerTask> pendingTask;

    // buttons
    public AtomicReference<Timer> buttonTimer;
    public WeakReference<TimerTask> hideButtonsTask;

    // skip
    public int skipTime = -1;
    public AtomicReference<Timer> skipTimer;
    public WeakReference<TimerTask> skipTask;

    /**
     * muted is the configured start state; soundOn is the current state, reset to !muted in
     * initViews and in each startPlayback.
     */
    public boolean muted = false;
    public boolean soundOn = true;
    public boolean videoPlaying = false;
    /**
     * Bumped by every finishAd and by the first closeAd; finishAd does not check adClosed, so the
     * count can pass 1.
     */
    public int closeCount = 0;

    public boolean showPlayPauseButton= true;
    /**
     * Buffering time counted by the skip timer in steps of 1000 ms.
     */
    public long elapsedMillis = 0L;

    /**
     * True from releasePlayer until createPlayer; the timer tasks and callbacks test it before
     * touching the player.
     */
    public boolean released = false;
    public boolean timeSkipSet = false;

    public Surface surface;

    /**
     * initViews runs inside the constructor, so a subclass's getAdView is called before that
     * subclass's own fields are initialized.
     */
    public AbstractAdsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    /**
     * Only builds the player and registers this view for its callbacks; no data source is set and
     * nothing is prepared, so onPrepared fires only after other code does that.
     */
    public final void createPlayer() {
        try {
            released = false;

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnInfoListener(this);

        } catch (Exception ignored) {
        }
    }

    /**
     * The buffering-timeout path uses this. Unlike closeAd it fires no close event and neither
     * checks nor sets adClosed. Playback is stopped first, so no player callbacks arrive while
     * listeners are told.
     */
    public final void finishAd() {
        stopPlayback();
        closeCount++;
        if (adListener != null) {
            adListener.notifyClose();
        }
        notifyAdListener();
        cancelTimers();
    }

    /**
     * Tracking errors are swallowed so a failed ping never interrupts playback.
     */
    public final void fireEvent(VastEvent event) {
        try {
            if (eventUrls != null && eventUrls.containsKey(event)) {
                List<String> list = eventUrls.get(event);

                fireUrls(list);
                if (event.equals(VastEvent.complete)) {
                    String cmp = " complete : " + list.size();
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Null entries are skipped; each other URL goes to UrlPinger.ping in list order.
     */
    public final void fireUrls(List<String> list) {
        if (list != null) {
            for (String url : list) {
                if (url != null) {
                    Logger.debug("debuglog", "\tfiring url:" + url);
                    UrlPinger.ping(url);
                }
            }
        } else {
            Logger.debug("debuglog", "\turl list is null");
        }
    }

    /**
     * The flag is set before pinging, so even a null URL list counts as fired and is not retried.
     */
    public final void fireCreativeUrls() {
        if (adContent != null) {
            creativeFired = true;
            List<String> creativeUrls =  adContent.getCreativeUrls();
            fireUrls(creativeUrls);
        }
    }

    public final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Each control is looked up by resource name; a name missing from the app's ids gives 0, the
     * field stays null, and all later code null-checks it, so subclass layouts may leave out any
     * control.
     */
    public final void initViews() {

        adView = getAdView();

        if (getResourceId("overLay") > 0) {
            overlayLayout = (RelativeLayout) adView.findViewById(getResourceId("overLay"));
        }

        if (getResourceId("textureView") > 0) {
            textureView = (TextureView) adView.findViewById(getResourceId("textureView"));
        }

        // When the layout has no TextureView, one is created, centred and added last;
        // bringControlsToFront then lifts the controls, which would otherwise be drawn under the
        // video.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureView.setLayoutParams(p);

            adView.addView(textureView);
            bringControlsToFront();
        }
        textureView.setSurfaceTextureListener(this);

        if (getResourceId("playBtn") > 0) {
            playButton = (ImageButton) adView.findViewById(getResourceId("playBtn"));
        }

        if (getResourceId("pauseBtn") > 0) {
            pauseButton = (ImageButton) adView.findViewById(getResourceId("pauseBtn"));
        }

        if (getResourceId("bottomPanel") > 0) {
            bottomPanel = (RelativeLayout) adView.findViewById(getResourceId("bottomPanel"));
        }

        if (getResourceId("rightPanel") > 0) {
            rightPanel = (RelativeLayout) adView.findViewById(getResourceId("rightPanel"));
        }

        if (getResourceId("countDown") > 0) {
            countDownView = (TextView) adView.findViewById(getResourceId("countDown"));
        }

        if (getResourceId("dismissAds") > 0) {
            dismissView = adView.findViewById(getResourceId("dismissAds"));
        }

        if (getResourceId("timeLeft") > 0) {
            timeLeftView = (TextView) adView.findViewById(getResourceId("timeLeft"));
        }

        if (getResourceId("topPanel") > 0) {
            topPanel = (RelativeLayout) adView.findViewById(getResourceId("topPanel"));
        }

        if (getResourceId("soundBtn") > 0) {
            soundButton = (TextView) adView.findViewById(getResourceId("soundBtn"));
        }

        if (getResourceId("progressBar") > 0) {
            progressBar = (ProgressBar) adView.findViewById(getResourceId("progressBar"));
        }



        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // skipTime still holds its initial -1 here, so the countdown and right panel always start
        // hidden; the progress timer shows them once a positive skip time is known.
        if (skipTime < 1) {
            if (countDownView != null) {
                countDownView.setVisibility(View.GONE);
            }

            if (rightPanel != null) {
                rightPanel.setVisibility(View.GONE);
            }
        }

        updateButtons();

        if (dismissView != null) {
            dismissView.setVisibility(View.GONE);
        }
        // No player exists yet at construction, so only the sound button text and the subclass
        // sound state change here.
        soundOn = !muted;
        updateSoundState();
    }

    public abstract RelativeLayout getAdView();

    /**
     * Resources.getIdentifier returns 0 when no id of that name exists in the app's package, which
     * the checks in initViews rely on.
     */
    public final int getResourceId(String name) {
        String packageName = getContext().getPackageName();
        Resources res = getResources();
        return res.getIdentifier(name, "id", packageName);
    }

    /**
     * The closed callback is posted, so it runs on the handler's thread after the current call
     * returns; with no handler, nothing is sent.
     */
    public final void notifyAdListener() {
        unmute();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null && adListener.listener != null) {
                        adListener.listener.onAdClosed();
                    }
                }
            });
        }
    }

    public final void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: apply the sound state, fit the video, start, then pause or seek as needed.
     * The timers start only after the player runs, because the progress and button timers do
     * nothing unless isPlaying is true. Any exception is swallowed, and the steps after it are
     * skipped.
     */
    public final void startPlayback() {
        try {
            soundOn = !muted;
            updateSoundState();
            setVisibility(View.VISIBLE);

            fitVideoToView();

            if (mediaPlayer != null && !released && !surfaceDestroyed) {
                mediaPlayer.start();
            }
            
            hideProgress();

            if (wasPaused) {
                if (mediaPlayer != null && !released) {
                    mediaPlayer.pause();
                }
            }

            if (seekPosition > 0) {
                if (mediaPlayer != null && !released) {
                    mediaPlayer.seekTo(seekPosition);
                }
            }


            if (!creativeFired) {
                fireCreativeUrls();
            }

            startQuartileTimer();
            startButtonHideTimer();
            startProgressTimer();

            // Second start attempt for a player that is still not playing by now, unless the user
            // paused or the surface has gone.
            if (!released && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                if (!wasPaused && !surfaceDestroyed) {
                    mediaPlayer.start();
                }
            }


            // For example "00:00:05" gives 5 seconds and "25%" gives a quarter of the duration;
            // with no offset, -999 makes the progress task treat the ad as not skippable.
            if (!timeSkipSet) {
                String skipTimeText = adContent.getSkipOffset();
                if (skipTimeText != null && skipTimeText.length() > 0) {
                    skipTime = parseSkipTime(skipTimeText);
                } else {
                    skipTime = -999;
                }
            }

            updateButtons();

            bringControlsToFront();

        } catch (Exception e) {
        }
    }

    // gives up on the ad when buffering lasts longer than timeOutBuffer
    public final void startSkipTimer() {
        // Cancelling first keeps repeated BUFFERING_START events from running two counters.
        cancelSkipTimer();
        elapsedMillis = 0L;

        skipTask = new WeakReference<TimerTask>(new TimerTask() {
            @Override
            public void run() {
                // The first tick runs at once. With timeOutBuffer 5000, ticks at 0 s, 1 s and
                // onward count 1000, 2000 and up, and the tick at about 5 s reaches 6000 > 5000
                // and ends the ad.
                elapsedMillis += 1000;
                if (elapsedMillis > timeOutBuffer) {
                    // This runs on a Timer thread, so the view work is posted to the main looper;
                    // onVideoStopped and finishAd run only when a listener is attached.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (adListener != null && adListener.listener != null) {
                                adListener.listener.onVideoStopped();
                                finishAd();
                            }
                        }
                    });

                    // The task cancels its own timer once the timeout is posted, so it fires at
                    // most once.
                    cancelSkipTimer();
                }
            }
        });

        skipTimer = new AtomicReference<Timer>(new Timer());
        if (skipTimer != null && skipTimer.get() != null && skipTask != null && skipTask.get() != null)
            skipTimer.get().scheduleAtFixedRate(skipTask.get(), 0, 1000);
    }

    /**
     * Does nothing unless the player is already playing. Each second it posts to `handler`, which
     * must be set by then, and updates the skip countdown and the time left.
     */
    public final void startProgressTimer() {
        try {
            if (!released && mediaPlayer != null && mediaPlayer.isPlaying()) {
                videoPlaying = true;
                if (timeLeftView != null) {
                    timeLeftView.setVisibility(View.VISIBLE);
                }

                if (countDownView != null) {
                    countDownView.setVisibility(View.VISIBLE);
                }
                cancelProgressTimer();

                progressTimer = new AtomicReference<Timer>(new Timer());
                progressTask = new WeakReference<TimerTask>(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The player may be released between ticks; the timer stops
                                    // itself instead of reading a dead player.
                                    if (released || mediaPlayer == null) {
                                        cancelProgressTimer();
                                        return;
                                    }
                                    if (!released && skipTime > 0 && mediaPlayer != null) {
                                        // Whole seconds, truncated: with skipTime 5 and position
                                        // 2300 ms, 5 - 2 = 3 shows a countdown of 3; at 5000 ms it
                                        // reaches 0, and the skip is shown as ready and the right
                                        // panel enabled.
                                        int timeLeft = skipTime - (mediaPlayer.getCurrentPosition() / 1000);
                                        if (timeLeft > 0) {
                                            showSkipCountdown(dismissView, countDownView, timeLeft);
                                            if (rightPanel != null) {
                                                rightPanel.setEnabled(false);
                                            }
                                        } else {
                                            showSkipReady(dismissView, countDownView);
                                            if (rightPanel != null) {
                                                rightPanel.setEnabled(true);
                                            }
                                        }
                                        if (rightPanel != null) {
                                            rightPanel.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (countDownView != null) {
                                            countDownView.setVisibility(View.GONE);
                                        }
                                        if (rightPanel != null) {
                                            rightPanel.setVisibility(View.GONE);
                                        }
                                    }
                                    if (!released && mediaPlayer != null) {
                                        // For example duration 30000 ms and position 12500 ms give
                                        // 17 s left out of 30.
                                        int timeLeft = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000;
                                        updateTimeLeft(timeLeftView, timeLeft, mediaPlayer.getDuration() / 1000);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                });


                if (progressTimer != null && progressTimer.get() != null && progressTask != null && progressTask.get() != null)
                    progressTimer.get().scheduleAtFixedRate(progressTask.get(), 0, 1000);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Every 250 ms the task turns the position into a percentage of the duration, read once when
     * the timer starts, and fires the next milestone when that percentage reaches quartileIndex *
     * 25.
     */
    public final void startQuartileTimer() {
        Logger.debug("debuglog", "entered startQuartileTimer");
        cancelQuartileTimer();
        // A completed video does not send quartile events again.
        if (videoEnded) {
            Logger.debug("debuglog", "ending quartileTimer becuase the video has been replayed");
            return;
        }
        try {
            if (mediaPlayer != null && !released) {
                final int duration = mediaPlayer.getDuration();

                quartileTimer = new AtomicReference<Timer>(new Timer());
                quartileTask = new WeakReference<TimerTask>(new TimerTask() {
                    @Override
                    public void run() {
                        int quartilePos;
                        try {
                            if (mediaPlayer == null || released) {
                                cancel();
                                return;
                            }
                            int position = mediaPlayer.getCurrentPosition();
                            // Position 0 is skipped, so start fires only once playback has moved.
                            if (position == 0) {
                                return;
                            }
                            quartilePos = position * 100 / duration;
                        } catch (Exception ex) {
                            Logger.error("debuglog", "mediaPlayer.getCurrentPosition exception: " + ex.getMessage());
                            cancel();
                            return;
                        }

                        // Duration 20000 ms and position 5200 ms give 26%; with quartileIndex 1
                        // the threshold is 25, so firstQuartile fires. Only one milestone fires
                        // per tick, so a jump past several catches up over the next ticks.
                        if (quartilePos >= quartileIndex * 25) {
                            if (quartileIndex == 0) {
                                Logger.info("debuglog", "Video at start: (" + quartilePos + "%)");
                                fireEvent(VastEvent.start);
                            } else if (quartileIndex == 1) {
                                Logger.info("debuglog", "Video at first quartile: (" + quartilePos + "%)");
                                fireEvent(VastEvent.firstQuartile);
                            } else if (quartileIndex == 2) {
                                Logger.info("debuglog", "Video at midpoint: (" + quartilePos + "%)");
                                fireEvent(VastEvent.midpoint);
                            } else if (quartileIndex == 3) {
                                Logger.info("debuglog", "Video at third quartile: (" + quartilePos + "%)");
                                fireEvent(VastEvent.thirdQuartile);

                                // Cancelling from inside the task lets this run finish, but the
                                // tracking-event checks below stop on later ticks.
                                cancelQuartileTimer();
                            }
                            quartileIndex++;
                        }
                        if (mediaPlayer != null && !released) {
                            try {
                                // trackingEvents must be non-null; otherwise the exception is
                                // caught and logged on every tick.
                                Iterator<TrackingEvent> iter = trackingEvents.iterator();
                                while (iter.hasNext()) {
                                    TrackingEvent event = iter.next();
                                    int currentPost = 0;
                                    try {
                                        // The position is read only while playing; a paused player
                                        // counts as 0, so time-based events cannot fire during a
                                        // pause.
                                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                            currentPost = mediaPlayer.getCurrentPosition();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // Time offsets are seconds: offsetValue 10 fires once the
                                        // position passes 10000 ms; removing the event keeps it to
                                        // a single firing.
                                        if (event.offset.contains(":") && currentPost - event.offsetValue * 1000.0 > 0.0) {
                                            String message = "tracking event for progress: " + event.offset;
                                            for (String url : event.urls) {
                                                String urlMessage = "tracking event for progress url: " + url;
                                            }
                                            fireUrls(event.urls);
                                            iter.remove();
                                        }
                                    } catch (Exception ex) {
                                        String message = "Exception: " + ex.getMessage();
                                        ex.printStackTrace();
                                    }

                                    // Percentage offsets compare with the same truncated
                                    // percentage as the quartiles, so offsetValue 50 fires at 50%
                                    // or later.
                                    if (event.offset.contains("%") && quartilePos - event.offsetValue >= 0.0) {
                                        String message = "tracking event for progress: " + event.offset;
                                        fireUrls(event.urls);
                                        iter.remove();
                                    }
                                }
                            } catch (Exception ex) {
                                String message = "Exception: " + ex.getMessage();
                                ex.printStackTrace();
                            }
                        }
                    }
                });

                if (quartileTimer != null && quartileTimer.get() != null && quartileTask != null && quartileTask.get() != null)
                    quartileTimer.get().scheduleAtFixedRate(quartileTask.get(), 0, 250);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Skipped once every quartile has fired. While playing it shows the bottom panel and schedules
     * a one-shot task 3000 ms later; a paused ad keeps the panel visible.
     */
    public final void startButtonHideTimer() {
        try {
            if (quartileIndex == 4) {
                return;
            }

            if (!released && mediaPlayer != null && mediaPlayer.isPlaying()) {
                cancelButtonTimer();
                buttonTimer = new AtomicReference<Timer>(new Timer());
                hideButtonsTask = new WeakReference<TimerTask>(new TimerTask() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug("debuglog", "hiding buttons");
                                }
                            });
                        }
                    }
                });

                if (buttonTimer != null && buttonTimer.get() != null && hideButtonsTask != null && hideButtonsTask.get() != null)
                    buttonTimer.get().schedule(hideButtonsTask.get(), 3000);
                if (bottomPanel != null) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }

            if (wasPaused) {
                setBottomPanelVisible(true);
            }
        } catch (Exception ignored) {
        }
    }

    public final void cancelSkipTimer() {
        if (skipTimer != null && skipTimer.get() != null) {
            cancelTimer(skipTimer.get());
        }
        if (skipTask != null && skipTask.get() != null) {
            cancelTask(skipTask.get());
        }
    }

    /**
     * cancel stops the timer thread and purge drops its cancelled tasks; the Timer cannot be
     * scheduled again afterwards.
     */
    public final void cancelTimer(Timer timer) {
        if (timer != null) {

            timer.cancel();
            timer.purge();
        }
    }

    public final void cancelTask(TimerTask timerTask) {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Cancels every timer and task, including the skip timer, but leaves the reference fields set;
     * this is harmless because each start method builds a fresh Timer.
     */
    public void cancelTimers() {
        if (buttonTimer != null && buttonTimer.get() != null) {
            cancelTimer(buttonTimer.get());
        }
        if (quartileTimer != null && quartileTimer.get() != null) {
            cancelTimer(quartileTimer.get());
        }

        if (pendingTimer != null && pendingTimer.get() != null) {
            cancelTimer(pendingTimer.get());
        }

        if (progressTimer != null && progressTimer.get() != null) {
            cancelTimer(progressTimer.get());
        }

        if (quartileTask != null && quartileTask.get() != null) {
            cancelTask(quartileTask.get());
        }

        if (pendingTask != null && pendingTask.get() != null) {
            cancelTask(pendingTask.get());
        }

        if (progressTask != null && progressTask.get() != null) {
            cancelTask(progressTask.get());
        }

        if (hideButtonsTask != null && hideButtonsTask.get() != null) {
            cancelTask(hideButtonsTask.get());
        }
        cancelSkipTimer();
    }

    /**
     * The player is released first, so timer ticks already running see `released` and stop; the
     * skip timer is left to cancelTimers.
     */
    public final void stopPlayback() {
        releasePlayer();
        cancelQuartileTimer();
        cancelPendingTimer();
        cancelButtonTimer();
        cancelProgressTimer();

    }


    /**
     * Clearing the field makes later checks treat the timer as gone; the quartile task itself
     * calls this after thirdQuartile.
     */
    public final void cancelQuartileTimer() {
        if (quartileTimer != null && quartileTimer.get() != null) {
            quartileTimer.get().cancel();
            quartileTimer.get().purge();
            quartileTimer = null;
        }
    }

    public final void cancelButtonTimer() {
        if (buttonTimer != null && buttonTimer.get() != null) {
            buttonTimer.get().cancel();
            buttonTimer.get().purge();
            buttonTimer = null;
        }
    }

    public final void cancelProgressTimer() {
        if (progressTimer != null && progressTimer.get() != null) {
            progressTimer.get().cancel();
            progressTimer.get().purge();
            progressTimer = null;
        }
    }

    public final void cancelPendingTimer() {
        if (pendingTimer != null && pendingTimer.get() != null) {
            pendingTimer.get().cancel();
            pendingTimer.get().purge();
            pendingTimer = null;
        }
    }



    /**
     * Volume 0 on both channels; without a player this does nothing.
     */
    public final void mute() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0.0f, 0.0f);
            }
        } catch (Exception ignored) {
        }
    }

    public final void unmute() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * With sound on, the button offers to turn it off, hence the SoundOff text and state; the
     * reverse applies when sound is off.
     */
    public final void updateSoundState() {
        if (soundOn) {
            if (soundButton != null) {
                soundButton.setText(getStringSoundOff());
            }
            unmute();
            showSoundOffState();
        } else {
            if (soundButton != null) {
                soundButton.setText(getStringSoundOn());
            }
            mute();
            showSoundOnState();
        }
    }

    public abstract void showSoundOnState();

    public abstract void showSoundOffState();

    public abstract String getStringSoundOn();

    public abstract String getStringSoundOff();


    /**
     * Keeps the overlay the same size as this view and stores the size that fitVideoToView scales
     * into.
     */
    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (overlayLayout != null) {
            overlayLayout.getLayoutParams().width = viewWidth;
            overlayLayout.getLayoutParams().height = viewHeight;
        }
    }

    /**
     * Called once a second on the handler thread while skipping is not yet allowed, with the whole
     * seconds remaining.
     */
    public abstract void showSkipCountdown(View dismissView, TextView countDownView, int time);

    /**
     * Called once a second on the handler thread once the skip time has passed.
     */
    public abstract void showSkipReady(View dismissView, TextView countDownView);

    /**
     * Called once a second on the handler thread with whole seconds remaining and total seconds.
     */
    public abstract void updateTimeLeft(TextView timeLeftView, int timeLeft, int duration);

    /**
     * Returns seconds, for example "00:01:30" gives 3600 * 0 + 60 * 1 + 30 = 90. Fewer than three
     * fields throws ArrayIndexOutOfBoundsException, fractional seconds are dropped, and any other
     * non-integer field throws NumberFormatException.
     */
    public final int parseTime(String timeString) {
        String[] timeArr = timeString.split(":");

        // input must look like "00:00:10" or "00:00:10.500"

        int hours = Integer.parseInt(timeArr[0]) * 60 * 60;
        int minutes = Integer.parseInt(timeArr[1]) * 60;
        int seconds = (int) Double.parseDouble(timeArr[2]);

        return hours + minutes + seconds;
    }

    /**
     * Same teardown as detaching from the window: release the player, then cancel every timer.
     */
    @Override
    public void release() {
        stopPlayback();
        cancelTimers();
    }

    @Override
    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    /**
     * Shown while an ad is loaded into a visible overlay that has not been closed.
     */
    @Override
    public boolean isShowing() {
        return adContent != null && !adClosed && !released && getVisibility() == View.VISIBLE;
    }

    /**
     * Plays on after a pause.
     */
    @Override
    public void resume() {
        wasPaused = false;
        // With the surface gone, starting waits for onSurfaceTextureAvailable, which reattaches
        // the surface and starts the player there.
        if (mediaPlayer != null && !released && !surfaceDestroyed && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        updateButtons();
    }

    /**
     * Always shows pause and hides play, whatever the player's state, then hides pause too if
     * play/pause buttons are disabled.
     */
    public final void updateButtons() {
        if (pauseButton != null) {
            pauseButton.setVisibility(View.VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        if (!showPlayPauseButton) {
            if (pauseButton != null) {
                pauseButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The overlay, each of its children and the play button are raised so a TextureView added
     * later does not cover them.
     */
    public final void bringControlsToFront() {
        if (overlayLayout != null) {
            overlayLayout.bringToFront();

            for (int i = 0; i < overlayLayout.getChildCount(); i++) {
                overlayLayout.getChildAt(i).bringToFront();

            }
        }
        if (playButton != null) {
            playButton.bringToFront();
        }
    }

    public boolean getEnablePlayPauseButton() {
        return showPlayPauseButton;
    }

    public int getOffsetMidRoll() {
        return offsetMidRoll;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    @Override
    public long getTimeOutBuffer() {
        return timeOutBuffer;
    }

    public AdsController.VideoAdsMode getVideoAdsMode() {
        return videoAdsMode;
    }

    @Override
    public View getView() {
        return adView;
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        videoPlaying = false;
        cancelPendingTimer();
        cancelButtonTimer();
        cancelProgressTimer();
        if (bottomPanel != null) {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        updateButtons();

        if (!adClosed && !videoEnded) {
            videoEnded = true;
            fireEvent(VastEvent.complete);
            if (adListener != null && adListener.listener != null) {
                adListener.listener.onVideoStopped();
            }
            closeAd();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Leaving the window releases the player and all timers; a later surface makes
        // onSurfaceTextureAvailable create a new player.
        super.onDetachedFromWindow();

        stopPlayback();
        cancelTimers();
    }


    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Buffering start begins the timeout count and shows the spinner; buffering end cancels
        // both. Returning false leaves the info unhandled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                startSkipTimer();
                showProgress();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                cancelSkipTimer();
                hideProgress();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onMeasure(int w, int h) {
        // Default measuring is used until the video size is known and the ad has a media URL.
        if (videoHeight == 0 || videoWidth == 0) {
            super.onMeasure(w, h);
            return;
        }

        if(adContent == null || adContent.getMediaUrl() == null){
            super.onMeasure(w, h);
            return;

        }

        double origVideoWidth = videoWidth;
        double origVideoHeight = videoHeight;

        int width = MeasureSpec.getSize(w);
        int height = MeasureSpec.getSize(h);
        double ratio = origVideoWidth * 1.0 / origVideoHeight;
        if (scaleMode == 1) {

            // View 1080x1920 and video 1280x720: scale = min(0.84375, 2.67) = 0.84375, giving
            // 1080x607, centred.
            double scale = Math.min(width * 1.0 / origVideoWidth, height * 1.0 / origVideoHeight);
            width = (int) (origVideoWidth * scale);
            height = (int) (origVideoHeight * scale);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);

            if(textureView != null) {
                textureView.setLayoutParams(p);
                textureView.invalidate();
            }
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        } else if (scaleMode == 3) {

            // Width kept, height derived: width 1080 with ratio 1280/720 gives 607; this view is
            // then measured at exactly that size.
            int videoViewHeight = (int)(width / ratio);
            String heightInfo = "w-height origin" + videoHeight + " height video: " + videoViewHeight + " height view: " + height;
            String widthInfo = "w-width origin" + videoWidth + " width video: " + width + " width view: " + width;
            height = videoViewHeight;
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);

            if(textureView != null) {
                textureView.setLayoutParams(p);
                textureView.invalidate();
            }
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        }else if(scaleMode == 4) {

            // Height kept, width derived: height 1920 with ratio 1.778 gives 3413, which can be
            // wider than the view.
            int videoViewWidth = (int)(ratio * height);
            String heightInfo = "height origin" + videoHeight + " height video: " + height + " height view: " + height;
            String widthInfo = "width origin" + videoWidth + " width video: " + videoViewWidth + " width view: " + width;
            width = videoViewWidth;
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);

            if(textureView != null) {
                textureView.setLayoutParams(p);
                textureView.invalidate();
            }
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(w, h);
        }

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();

        cancelSkipTimer();
        startPlayback();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The size passes on only once a TextureView exists; initViews always sets one, so this
        // holds after construction.
        if (textureView != null) {
            setViewSize(w, h);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);

        try {
            if(surfaceDestroyed && mediaPlayer != null && !released) {
                mediaPlayer.setSurface(surface);
                surfaceDestroyed = false;

                wasPaused = false;
                mediaPlayer.start();
                updateButtons();
                if (bottomPanel != null) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }

                if (wasPaused) {
                    setBottomPanelVisible(true);
                }
                startProgressTimer();
            }else{
                surfaceDestroyed = false;
                if (mediaPlayer == null) {
                    createPlayer();
                }
                showProgress();
                mediaPlayer.setSurface(surface);
            }
        }catch (Exception ex){
            String error = "onSurfaceTextureAvailable error: " + ex.getMessage();
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surfaceDestroyed = true;
        try {
            String state = "isReleasePlayer: " + released;
            if (mediaPlayer != null && !released) {
                String releasedState = "000000 isReleasePlayer: " + released;
                if(mediaPlayer.isPlaying())
                    mediaPlayer.pause();
            }
        } catch (Exception ignored) {

        }
        cancelProgressTimer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // The new size is stored before fitting so fitVideoToView and the next measure use it.
        videoWidth = width;
        videoHeight = height;

        fitVideoToView();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        closeAd();
        return true;
    }

    public final void setBottomPanelVisible(boolean newState) {
        if (bottomPanel != null) {
            if (newState) {
                bottomPanel.setVisibility(View.VISIBLE);
            } else {
                bottomPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setClickThroughOpenBrowser(boolean enable) {
        clickThroughOpenBrowser = enable;
    }

    @Override
    public void setCloseAdsWhenClick(boolean enable) {
        closeAdsOnClick = enable;

    }

    @Override
    public void setMute(boolean mute) {
        // Only stored; the volume follows it at the next startPlayback, where soundOn becomes
        // !muted.
        muted = mute;
    }

    public void setOffsetMidRoll(int offset) {
        offsetMidRoll = offset;
    }


    public void setScaleMode(int scaleMode) {
        // Takes effect at the next measure pass.
        this.scaleMode = scaleMode;
    }

    @Override
    public void setShowPlayPauseButton(boolean showPlayPauseButton) {
        this.showPlayPauseButton = showPlayPauseButton;
    }



    @Override
    public void setTimeOutBuffer(long timeOutBuffer) {
        this.timeOutBuffer = timeOutBuffer;
    }

    @Override
    public void setTimeSkipVideoAds(int timeSkipSeconds) {
        // Overrides the ad's skip offset in startPlayback; values below 1 mean no countdown is
        // shown.
        timeSkipSet = true;
        skipTime = timeSkipSeconds;
    }

    public void setVideoAdsMode(AdsController.VideoAdsMode videoAdsMode) {
        this.videoAdsMode = videoAdsMode;
    }


    /* attempts to resize the player so it scales to match the proportions of the given video */
    public final void fitVideoToView() {

        // View 1080x1920 and video 640x360: scale = min(1.6875, 5.33) = 1.6875, giving 1080x607.
        // Before onSizeChanged stores a view size, the scale is 0 and the TextureView gets 0x0
        // params.
        if (videoWidth != 0 && videoHeight != 0) {
            double scale = Math.min(viewWidth * 1.0 / videoWidth, viewHeight * 1.0 / videoHeight);
            int width = (int) (videoWidth * scale);
            int height = (int) (videoHeight * scale);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (textureView != null) {
                textureView.setLayoutParams(p);
            }
        }
    }

    public final int parseSkipTime(String skipTimeText) {
        // For a percentage, the player's duration is used when available, otherwise the ad's
        // declared duration: "25%" of 40000 ms gives 40 * 25 / 100 = 10 seconds. Returns -1 when
        // the ad has no duration or the number does not parse; with no adContent, a percentage
        // string goes to parseTime.
        if (skipTimeText.contains("%")) {
            // process percentage skip time
            if (adContent != null) {
                String mediaDuration = adContent.getDuration();
                if (mediaDuration != null && mediaDuration.length() > 0) {

                    int totalSeconds = parseTime(mediaDuration);
                    try {
                        if(!released && mediaPlayer != null && mediaPlayer.getDuration() > 0){
                            totalSeconds = mediaPlayer.getDuration() / 1000;
                        }
                        skipTimeText = skipTimeText.replace("%", "");
                        return totalSeconds * Integer.parseInt(skipTimeText) / 100;
                    } catch (Exception ex) {
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
        }
        return parseTime(skipTimeText);
    }

    /* remove the video */
    public final void releasePlayer() {
        // Stops only a playing player, clears the listeners so no callbacks arrive after release,
        // then marks it released; a second call does nothing.
        videoPlaying = false;
        try {
            if (mediaPlayer != null && !released) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnVideoSizeChangedListener(null);
                mediaPlayer.release();
                mediaPlayer = null;

                released = true;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * stopPlayback runs on every call, but the close event, count and notifications happen only
     * once because of adClosed.
     */
    public void closeAd() {

        stopPlayback();
        if (this.adClosed) {
            return;
        }
        fireEvent(VastEvent.close);
        this.adClosed = true;
        closeCount++;
        if (adListener != null) {

            adListener.notifyClose();
        }
        notifyAdListener();
        cancelTimers();
    }
}
