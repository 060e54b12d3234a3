/*
 * Callbacks reporting that ad loading finished or failed, the failure carrying an integer error
 * code.
 */
package com.dorrivo.listener;

public interface AdLoadListener {
    void onAdsLoadFinished();

    void onAdsLoadFailed(int errorCode);
}
