// Stand-in for the Criteo publisher SDK (not served): the ad network is not rebuilt; there is no
// bid and every load answers no fill.
package com.criteo.publisher;

public enum CriteoErrorCode {
    ERROR_CODE_INTERNAL_ERROR, ERROR_CODE_NETWORK_ERROR, ERROR_CODE_INVALID_REQUEST, ERROR_CODE_NO_FILL
}
