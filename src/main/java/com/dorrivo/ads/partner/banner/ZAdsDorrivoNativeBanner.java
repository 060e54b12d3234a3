package com.dorrivo.ads.partner.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dorrivo.helper.LayoutSizes;
import com.dorrivo.model.ads.BannerAd;

/**
 * The SDK's own banner creative inside a ZAdsBanner: the ad's HTML (or its image) in a web view.
 * A tap is handed to the OnClickListener set on this view.
 */
public class ZAdsDorrivoNativeBanner extends RelativeLayout {
    private final WebView mWebView;
    private final BannerAd mAdsData;

    @SuppressLint("ClickableViewAccessibility")
    public ZAdsDorrivoNativeBanner(Context context, BannerAd adsData) {
        super(context);
        mAdsData = adsData;
        mWebView = new WebView(context);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient());
        addView(mWebView, new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
        mWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            }
        });
        mWebView.loadDataWithBaseURL(null, creativeHtml(adsData), "text/html", "UTF-8", null);
    }

    /**
     * The ad's HTML, or a page showing its image at full width.
     */
    public static String creativeHtml(BannerAd adsData) {
        if (adsData.html != null && adsData.html.length() != 0) {
            return adsData.html;
        }
        return "<html><body style=\"margin:0;padding:0\"><img style=\"width:100%\" src=\""
                + (adsData.imageUrl == null ? "" : adsData.imageUrl.replace("\"", "%22")) + "\"/></body></html>";
    }

    public BannerAd getAdsData() {
        return mAdsData;
    }

    public void destroy() {
        mWebView.destroy();
    }
}
