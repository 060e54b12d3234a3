/*
 * Where a roll plays: before, during or after the content.
 */
package com.dorrivo.ads.videoroll;

public enum ZAdsVideoRollPosition {
    PRE_ROLL, MID_ROLL, POST_ROLL
}
