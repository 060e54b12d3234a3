/*
 * Lists the thirteen audio stages passed to ZAdsListener.onAdsAudioStage.
 */
package com.dorrivo.ads;

public enum ZAdsAudioStage {
    CLICK_TO_PLAY, AUTO_PLAY, OPENED, STARTED, CLICKED, PAUSED, RESUMED, SKIPPED, COMPLETED,
    CLOSED, ERROR, MUTE, UNMUTE
}
