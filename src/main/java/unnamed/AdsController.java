/*
 * An interface only. VideoAdsMode lists PRE_ROLL, MID_ROLL and POST_ROLL, and the methods cover
 * the overlay's view, playback, release, mute, click handling, a timeout buffer and skip time.
 */
package unnamed;

import android.view.View;

/**
 * What the old player (BaseVideoView) asks of its ad overlay.
 */
public interface AdsController {
    enum VideoAdsMode {
        PRE_ROLL, MID_ROLL, POST_ROLL
    }

    View getView();

    boolean isShowing();

    boolean isVideoPlaying();

    void resume();

    void release();

    long getTimeOutBuffer();

    void setTimeOutBuffer(long timeOutBuffer);

    void setClickThroughOpenBrowser(boolean enable);

    void setCloseAdsWhenClick(boolean enable);

    void setMute(boolean mute);

    void setShowPlayPauseButton(boolean show);

    /**
     * The parameter name gives the unit as seconds.
     */
    void setTimeSkipVideoAds(int timeSkipSeconds);
}
