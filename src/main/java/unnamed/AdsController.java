package unnamed;

import android.view.View;

/**
 * What a player view asks of the ad overlay laid over it.
 */
public interface AdsController {
  enum VideoAdsMode {
    PRE_ROLL, MID_ROLL, POST_ROLL
  }

  boolean isShowing();

  void resume();

  View getView();

  long getTimeOutBuffer();

  void setTimeOutBuffer(long timeOutBuffer);

  void setClickThroughOpenBrowser(boolean enable);

  void setCloseAdsWhenClick(boolean enable);

  void setShowPlayPauseButton(boolean showPlayPauseButton);

  void setMute(boolean mute);

  void setTimeSkipVideoAds(int timeSkipSeconds);
}
