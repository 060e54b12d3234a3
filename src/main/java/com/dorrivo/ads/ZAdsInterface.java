/*
 * Declares five lifecycle hooks: resume, pause, start, stop and destroy.
 */
package com.dorrivo.ads;

public interface ZAdsInterface {
    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();
}
