/*
 * Maps each banner size to a short string code through its ordinal.
 */
package com.dorrivo.ads;

public enum ZAdsBannerSize {
    R11_RECTANGLE, R31_RECTANGLE, R169_RECTANGLE, MEDIUM_RECTANGLE, FULL_PAGE;

    /**
     * Must follow the enum's declaration order, so MEDIUM_RECTANGLE (ordinal 3) gives "medium".
     */
    private static final String[] ARRAYS = {"r11rect", "r31rect", "r169rect", "medium", "fullpage"};

    public static String toString(ZAdsBannerSize size) {
        return ARRAYS[size.ordinal()];
    }
}
