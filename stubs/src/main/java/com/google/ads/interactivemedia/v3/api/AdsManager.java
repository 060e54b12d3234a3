// Stand-in for the Google IMA SDK (served 3.40.0 lacks the API the code calls and orders its
// events differently): the ad player is not rebuilt; every ad request answers with a load error.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

/** Never handed out by the stand-in loader; here for the calls the code makes on it. */
public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void pause();

    void resume();

    void destroy();

    VideoProgressUpdate getAdProgress();
}
