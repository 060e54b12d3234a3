/*
 * Callback contract for an ad becoming ready, failing with an error message, or being closed.
 */
package com.dorrivo.listener;

public interface AdEventListener {

    void onAdReady();

    void onAdError(String error);

    void onAdClosed();

}
