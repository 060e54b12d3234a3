/*
 * Plays one VAST ad's media in a VideoView and turns player callbacks into VAST events for the
 * VastListener. setVastModel resets the playback flags, reports the load and starts preparing the
 * media URL. play and pause may be called before preparation ends, because onPrepared repeats a
 * pending play. While playing, a main-thread ticker feeds onProgress, which fires each quartile
 * once per model and tells the VideoDurationListener the position. Completion, errors and taps go
 * through onPlaybackCompleted, onPlaybackError and onAdClicked, and after release play, pause and
 * the position reads stop acting.
 */
package com.dorrivo.control;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorrivo.Dorrivo;
import com.dorrivo.helper.LayoutSizes;
import com.dorrivo.listener.VastListener;

import java.util.HashMap;
import java.util.List;

import unnamed.VastEvent;
import unnamed.VastModel;

/**
 * Plays the media of a VAST ad and reports its life to a VastListener: load, the
 * creativeView/start/quartile/complete/pause/resume/mute/unmute events with their tracking URLs
 * (the listener counts the impression at start), errors and taps (click-through and click
 * tracking). A VideoDurationListener gets the position
 * every second.
 */
public class ZVideoControl extends RelativeLayout {
    private static final String TAG = "ZVideoControl";
    /** VAST error 405: the media file could not be played */
    public static final String ERROR_MEDIA = "405";

    public enum ProgressModel {
        NONE, CIRCLE, BAR
    }

    public interface VideoDurationListener {
        void onCurrentDuration(int duration, int total);
    }

    private final VastListener mVastListener;
    private VideoDurationListener mDurationListener;
    private final VideoView mVideoView;
    private final ProgressBar mProgressBar;
    private final TextView mSoundIcon;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private VastModel mVastModel;
    /**
     * Set only in onPrepared and cleared by release; while it is null the media is not ready, so
     * play defers and applyVolume does nothing.
     */
    private MediaPlayer mMediaPlayer;
    private ProgressModel mProgressModel = ProgressModel.CIRCLE;
    private boolean mSoundOn = true;
    /**
     * mStarted, mCompleted and mQuartile are reset by setVastModel, so each model fires
     * creativeView/start, its quartiles and complete at most once.
     */
    private boolean mStarted = false;
    private boolean mCompleted = false;
    /**
     * Set by pause and cleared by play; onPrepared checks it so a pause during preparation keeps
     * the media from starting.
     */
    private boolean mPaused = false;
    /** play was asked for (the media may still be preparing) */
    private boolean mPlayRequested = false;
    /**
     * Once true it stays true, and play, pause, isPlaying and the ticker check it and do nothing.
     */
    private boolean mReleased = false;
    /** quartiles reported so far: 0 none, 1 first, 2 midpoint, 3 third */
    private int mQuartile = 0;

    /**
     * Re-posts itself every 250 ms on the main looper until it is removed or the control is
     * released.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mReleased) {
                return;
            }
            onProgress(getCurrentPositionMs(), getDurationMs());
            mHandler.postDelayed(this, 250);
        }
    };

    public ZVideoControl(Context context, VastListener listener) {
        super(context);
        mVastListener = listener;
        setBackgroundColor(Color.BLACK);

        mVideoView = new VideoView(context);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(mVideoView, videoParams);

        mProgressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
        barParams.addRule(CENTER_IN_PARENT);
        addView(mProgressBar, barParams);

        mSoundIcon = new TextView(context);
        mSoundIcon.setTextColor(Color.WHITE);
        mSoundIcon.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams soundParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
        soundParams.addRule(ALIGN_PARENT_BOTTOM);
        soundParams.addRule(ALIGN_PARENT_LEFT);
        addView(mSoundIcon, soundParams);
        mSoundIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event follows the new state: a tap that turns sound off fires mute, one that
                // turns it on fires unmute.
                setSoundOn(!mSoundOn);
                fireEvent(mSoundOn ? VastEvent.unmute : VastEvent.mute);
            }
        });
        updateSoundIcon();

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Kept so applyVolume can reach the player; a mute chosen before preparation takes
                // effect here.
                mMediaPlayer = mp;
                applyVolume();
                mProgressBar.setVisibility(GONE);
                // A play asked for before preparation only ran VideoView.start, so it is repeated
                // now to fire creativeView/start and begin the ticker; a pause since then keeps it
                // stopped.
                if (mPlayRequested && !mPaused) {
                    play();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackCompleted();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlaybackError();
                // Returning true marks the error as handled, so the MediaPlayer does not also call
                // the completion listener and no complete event follows an error.
                return true;
            }
        });
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });
        // Taps on the control outside the video view are reported as clicks as well.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });
    }

    /**
     * Takes the loaded ad and starts preparing its media.
     */
    public void setVastModel(VastModel model) {
        mVastModel = model;
        // Reset so the new ad reports its own start, quartiles and complete.
        mStarted = false;
        mCompleted = false;
        mQuartile = 0;
        // The listener hears of the load before the media check, so a model without a playable URL
        // gives onVastLoadFinished followed by onVastError.
        if (mVastListener != null) {
            mVastListener.onVastLoadFinished(model);
        }
        // A null model or a null media file gives a null URL, which is reported as ERROR_MEDIA
        // like an empty one.
        String url = model == null || model.getMediaFile(getContext()) == null ? null : model.getMediaFile(getContext()).getUrl();
        if (url == null || url.length() == 0) {
            onPlaybackError();
            return;
        }
        // The spinner shows while the media prepares, unless the progress model is NONE;
        // onPrepared or an error hides it.
        mProgressBar.setVisibility(mProgressModel == ProgressModel.NONE ? GONE : VISIBLE);
        mVideoView.setVideoURI(Uri.parse(url));
    }

    public void setListener(VideoDurationListener listener) {
        mDurationListener = listener;
    }

    public void play() {
        if (mReleased) {
            return;
        }
        // Captured before clearing: a play after a pause reports resume, a first play reports
        // creativeView then start, and a play while already playing reports nothing.
        boolean wasPaused = mPaused;
        mPaused = false;
        mPlayRequested = true;
        mVideoView.start();
        if (mMediaPlayer == null) {
            // not prepared yet: onPrepared plays it
            return;
        }
        if (!mStarted) {
            mStarted = true;
            fireEvent(VastEvent.creativeView);
            fireEvent(VastEvent.start);
        } else if (wasPaused) {
            fireEvent(VastEvent.resume);
        }
        // Removing first keeps a single ticker running however often play is called.
        mHandler.removeCallbacks(mTicker);
        mHandler.post(mTicker);
    }

    public void pause() {
        if (mReleased) {
            return;
        }
        // Read before pausing, so the pause event fires only when the media really was playing
        // after a start; pausing during preparation or twice in a row reports nothing.
        boolean playing = isPlaying();
        mPaused = true;
        mVideoView.pause();
        mHandler.removeCallbacks(mTicker);
        if (playing && mStarted) {
            fireEvent(VastEvent.pause);
        }
    }

    public void release() {
        mReleased = true;
        mHandler.removeCallbacks(mTicker);
        try {
            // stopPlayback errors are logged and ignored so release always goes on to drop the
            // player.
            mVideoView.stopPlayback();
        } catch (Exception e) {
            Dorrivo.e(TAG, "release", e);
        }
        mMediaPlayer = null;
    }

    public boolean isPlaying() {
        return !mReleased && mVideoView.isPlaying();
    }

    public int getCurrentTimeInSecond() {
        // Whole seconds by integer division: 2999 ms gives 2.
        return getCurrentPositionMs() / 1000;
    }

    private int getCurrentPositionMs() {
        try {
            // 0 after release or when the view throws.
            return mReleased ? 0 : mVideoView.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    private int getDurationMs() {
        try {
            int duration = mReleased ? 0 : mVideoView.getDuration();
            // While the player has no length yet (VideoView gives -1 before preparation), the VAST
            // duration from TimeParser is used, taken as seconds: a parsed 30 gives 30000 ms.
            if (duration <= 0 && mVastModel != null) {
                duration = unnamed.TimeParser.parse(mVastModel.getDuration()) * 1000;
            }
            return duration;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reports the quartiles the position has passed and the position in seconds.
     */
    void onProgress(int positionMs, int durationMs) {
        // Quartiles fire only after start, before completion and with a known length.
        if (durationMs > 0 && mStarted && !mCompleted) {
            // Position 16000 of 30000 ms gives 64000 / 30000 = 2, so firstQuartile and midpoint
            // fire if not yet sent; the loop catches up on quartiles passed between ticks, and the
            // cap of 3 leaves the end to complete.
            int reached = positionMs * 4 / durationMs;
            while (mQuartile < Math.min(reached, 3)) {
                mQuartile++;
                fireEvent(mQuartile == 1 ? VastEvent.firstQuartile : mQuartile == 2 ? VastEvent.midpoint : VastEvent.thirdQuartile);
            }
        }
        if (mDurationListener != null) {
            // Sent in whole seconds on every call, also before start and after completion.
            mDurationListener.onCurrentDuration(positionMs / 1000, durationMs / 1000);
        }
    }

    void onPlaybackCompleted() {
        // A second completion callback is ignored so complete fires once.
        if (mCompleted) {
            return;
        }
        // Runs before mCompleted is set, because onProgress skips quartiles once completed:
        // position equal to duration gives reached 4, capped at 3, so any missing quartiles fire
        // ahead of complete.
        onProgress(getDurationMs(), getDurationMs());
        mCompleted = true;
        mHandler.removeCallbacks(mTicker);
        fireEvent(VastEvent.complete);
    }

    void onPlaybackError() {
        mHandler.removeCallbacks(mTicker);
        mProgressBar.setVisibility(GONE);
        if (mVastListener != null) {
            // The VAST error URLs go along when a model is set, otherwise null.
            mVastListener.onVastError(ERROR_MEDIA, mVastModel == null ? null : mVastModel.getErrorUrls());
        }
    }

    void onAdClicked() {
        // Without a model nothing is reported; otherwise the click-through and its tracking URLs
        // are passed to the listener.
        if (mVastListener != null && mVastModel != null) {
            mVastListener.onVastClick(mVastModel.getVideoClicks().getClickThrough(), mVastModel.getVideoClicks().getClickTrackings());
        }
    }

    private void fireEvent(VastEvent event) {
        if (mVastListener == null) {
            return;
        }
        // A missing model or event map passes null URLs, but the listener still hears the event.
        HashMap<VastEvent, List<String>> trackings = mVastModel == null ? null : mVastModel.getEventTrackings();
        mVastListener.onVastEvent(event, trackings == null ? null : trackings.get(event));
    }

    public void setSoundOn(boolean on) {
        mSoundOn = on;
        applyVolume();
        updateSoundIcon();
    }

    private void applyVolume() {
        // Does nothing until prepared; onPrepared calls it again, so a volume chosen earlier is
        // not lost.
        if (mMediaPlayer != null) {
            try {
                float volume = mSoundOn ? 1f : 0f;
                mMediaPlayer.setVolume(volume, volume);
            } catch (Exception e) {
                Dorrivo.e(TAG, "applyVolume", e);
            }
        }
    }

    private void updateSoundIcon() {
        mSoundIcon.setText(mSoundOn ? "\uD83D\uDD0A" : "\uD83D\uDD07");
    }

    public void setSoundIconVisible(boolean visible) {
        mSoundIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * CIRCLE by default; NONE hides the spinner at once and keeps setVastModel from showing it,
     * while CIRCLE and BAR both show the same ProgressBar.
     */
    public void setProgressModel(ProgressModel model) {
        mProgressModel = model;
        if (model == ProgressModel.NONE) {
            mProgressBar.setVisibility(GONE);
        }
    }

    /**
     * A drawable id of the app's own spinner; -1 keeps the default.
     */
    public void setProgressBarIndeterminateDrawableId(int drawableId) {
        // Only positive ids are used, loaded with no theme; a missing resource is logged and the
        // current spinner kept.
        if (drawableId > 0) {
            try {
                mProgressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(drawableId, null));
            } catch (Exception e) {
                Dorrivo.e(TAG, "setProgressBarIndeterminateDrawableId", e);
            }
        }
    }

    /**
     * The spinner's size in pixels; values below 1 keep the default.
     */
    public void setProgressBarSize(int widthInPx, int heightInPx) {
        // The cast holds because the constructor added the spinner with RelativeLayout params;
        // only positive sides change, so (200, 0) sets the width to 200 px and keeps the height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
        if (widthInPx > 0) {
            params.width = widthInPx;
        }
        if (heightInPx > 0) {
            params.height = heightInPx;
        }
        mProgressBar.setLayoutParams(params);
    }
}
