// Stand-in for the AdColony SDK (not served): the ad network is not rebuilt; every request
// answers "not filled".
package com.adcolony.sdk;

import android.location.Location;

public class AdColonyUserMetadata {
    private Location userLocation;

    public AdColonyUserMetadata setUserLocation(Location location) {
        userLocation = location;
        return this;
    }
}
