/*
 * Holds the negative error codes -1 to -6 that the load listeners receive, and getMessage turns
 * each code into short log text.
 */
package com.dorrivo.ads;

/**
 * The error codes the SDK reports to its listeners.
 */
public final class ZAdsErrorCode {
    public static final int SDK_INIT_ERROR = -1;
    public static final int NETWORK_ERROR = -2;
    public static final int INVALID_RESPONSE = -3;
    public static final int NO_FILL = -4;
    /**
     * The banner and native loaders retry on this code instead of reporting it, up to
     * AdConfig.maxRetryCount times.
     */
    public static final int SDK_INIT_WAITING = -5;
    public static final int RENDER_ERROR = -6;

    private ZAdsErrorCode() {}

    public static String getMessage(int errorCode) {
        switch (errorCode) {
            case SDK_INIT_ERROR:
                return "SDK init error";
            case NETWORK_ERROR:
                return "Network error";
            case INVALID_RESPONSE:
                return "Invalid response";
            case NO_FILL:
                return "No ads to show";
            case SDK_INIT_WAITING:
                return "SDK init waiting";
            case RENDER_ERROR:
                return "Render error";
            default:
                // Codes outside the list keep their number in the text, so 7 becomes "Unknown
                // error 7".
                return "Unknown error " + errorCode;
        }
    }
}
