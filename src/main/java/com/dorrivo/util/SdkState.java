/*
 * Mutable static flags for debug and test mode, plus a user agent that stays null until assigned.
 */
package com.dorrivo.util;

public class SdkState {
    public static boolean isDebug = false;
    public static boolean isTestMode = false;
    public static String userAgent;
}
