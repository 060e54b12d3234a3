// Stand-in for Facebook Audience Network (served 5.8.0 loads its code from a DEX at run time,
// which can't run under Robolectric): the ad network is not rebuilt; every load answers no fill.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdSettings {
    private static final List<String> TEST_DEVICES = new ArrayList<String>();

    private AdSettings() {}

    public static void addTestDevice(String deviceIdHash) {
        TEST_DEVICES.add(deviceIdHash);
    }
}
