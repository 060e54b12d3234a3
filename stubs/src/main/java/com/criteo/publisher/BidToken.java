// Stand-in for the Criteo publisher SDK (not served): the ad network is not rebuilt; there is no
// bid and every load answers no fill.
package com.criteo.publisher;

public final class BidToken {
}
