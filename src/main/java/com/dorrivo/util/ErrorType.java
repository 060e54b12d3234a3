/*
 * Three error categories, covering SDK failure, no ad fill and ad rendering failure.
 */
package com.dorrivo.util;

public enum ErrorType {
    SDK_ERROR,
    AD_NO_FILL_ERROR,
    AD_RENDER_ERROR;
}
