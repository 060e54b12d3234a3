/*
 * Callback base class with empty methods, so subclasses override only the fetch and per-zone load
 * events they need.
 */
package com.dorrivo.ads;

public class ZAdsBundleListener {

    public void onAdsFetchFinished() {
    }

    public void onAdsFetchFailed(int errorCode) {
    }

    public void onAdsLoadFinished(String id, String zoneId) {
    }

    public void onAdsLoadFailed(String id, String zoneId, int errorCode) {
    }

}
