/*
 * Builds the on-screen view for an Audience Network native ad that is passed around as an opaque
 * object. Callers wrap the loaded NativeAd, its banner size and its label position in a
 * Transporter. They call register to inflate and fill a matching layout and hook up click
 * handling, then call destroy with the same object to release the ad. Both methods do nothing with
 * objects that are not a Transporter, and they log failures instead of throwing them.
 */
package com.dorrivo.ads.partner.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.R;
import com.dorrivo.ads.ZAdsBannerSize;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public final class ZAdsFacebookNativeWrapper {

    private final static String TAG = ZAdsFacebookNativeWrapper.class.getSimpleName();

    //##############################################################################################

    public enum AdLabelPosition {
        TOP_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * Carries everything register needs; adNative must be set before register is called because
     * its text fields are read directly.
     */
    public static class Transporter {
        public NativeAd adNative = null;
        public ZAdsBannerSize adSize = null;
        /**
         * Only read for the full-page layout; the medium rectangle layout ignores it.
         */
        public AdLabelPosition adLabelPos = AdLabelPosition.TOP_LEFT;
    }

    //##############################################################################################

    public static void destroy(Object nativeObj) {
        // Releases only the NativeAd; the view returned by register is left to the caller.
        try{
            if ( nativeObj instanceof Transporter ) {
                Transporter trans = (Transporter) nativeObj;
                if ( trans.adNative != null ) {
                    trans.adNative.destroy();

                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "destroy", e);
        }
    }

    /**
     * Returns null for a non-Transporter object or an unsupported size. If a step fails after
     * inflation, the error is logged and the partly filled container is still returned.
     */
    public static View register(Context context, Object nativeObj){
        View container = null;

        try{

            if ( nativeObj instanceof Transporter ) {
                Transporter trans = (Transporter) nativeObj;

                // Inflate ad container layout
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // Only MEDIUM_RECTANGLE and FULL_PAGE have layouts; any other size, including
                // null, returns null before the ad is read.
                if (trans.adSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
                    container = layoutInflater.inflate(R.layout.zad__medium_facebook_native, null);

                } else if (trans.adSize == ZAdsBannerSize.FULL_PAGE) {
                    container = layoutInflater.inflate(R.layout.zad__fullpage_facebook_native, null);
                    if (trans.adLabelPos == ZAdsFacebookNativeWrapper.AdLabelPosition.TOP_LEFT) {
                        container.findViewById(R.id.zad_ad_label_ad_top_left).setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the hidden label's space in the layout,
                        // so exactly one of the two label slots shows.
                        container.findViewById(R.id.zad_ad_label_ad_bottom_right).setVisibility(View.INVISIBLE);

                    } else {
                        container.findViewById(R.id.zad_ad_label_ad_top_left).setVisibility(View.INVISIBLE);
                        container.findViewById(R.id.zad_ad_label_ad_bottom_right).setVisibility(View.VISIBLE);
                    }

                } else {
                    return container;
                }

                // Fill in the ad text views
                String adBtnText = trans.adNative.getAdCallToAction();
                // The advertiser name is what fills the title view.
                String adTitle  = trans.adNative.getAdvertiserName();
                String adBody   = trans.adNative.getAdBodyText();

                // These IDs are looked up in whichever layout was inflated, so both layouts need
                // them; a missing text view fails at setText and is logged.
                NativeAdLayout adLayout     = container.findViewById(R.id.zad__ad_layout);
                MediaView  adMedia          = container.findViewById(R.id.zad__media_view);
                MediaView  adIcon           = container.findViewById(R.id.zad_ad_icon);
                View       callToActionContainer = container.findViewById(R.id.zad__cta_view);
                View       nativeAdContainer     = container.findViewById(R.id.zad__native_view);
                TextView   callToActionTextView  = container.findViewById(R.id.zad__cta_text);
                TextView   adTitleTextView       = container.findViewById(R.id.zad_ad_title);
                TextView   adBodyTextView        = container.findViewById(R.id.zad_ad_body);

                callToActionTextView.setText(adBtnText);
                adTitleTextView.setText(adTitle);
                adBodyTextView.setText(adBody);

                // Add the Ad Options view
                LinearLayout adChoicesContainer = container.findViewById(R.id.zad__ad_choices_container);
                @SuppressWarnings("deprecation")
                AdOptionsView adOptionsView = new AdOptionsView(context, trans.adNative, adLayout);
                adChoicesContainer.addView(adOptionsView, 0);

                //Clickable Views
                if (callToActionContainer != null) {
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(callToActionContainer);
                    clickableViews.add(nativeAdContainer);

                    // The call-to-action area and the native view become the clickable regions,
                    // while the media and icon views are handed to the SDK to show the ad's
                    // images.
                    trans.adNative.registerViewForInteraction(callToActionContainer, adMedia, adIcon, clickableViews);
                }
            }

        } catch (Exception e) {
            Dorrivo.e(TAG, "register", e);
        }

        return container;
    }
}
