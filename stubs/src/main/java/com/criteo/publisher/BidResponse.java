// Stand-in for the Criteo publisher SDK (not served): the ad network is not rebuilt; there is no
// bid and every load answers no fill.
package com.criteo.publisher;

public class BidResponse {
    private final double price;
    private final BidToken bidToken;

    public BidResponse(double price, BidToken bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public double getPrice() {
        return price;
    }

    public BidToken getBidToken() {
        return bidToken;
    }
}
