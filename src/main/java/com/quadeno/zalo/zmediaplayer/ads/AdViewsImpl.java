/*
 * Fills in the ad overlay for the abstract ad view base with a fixed layout and fixed Vietnamese
 * labels for sound toggles, the remaining-time line, the skip prompt and the skip countdown.
 */
package com.quadeno.zalo.zmediaplayer.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.zalo.zmediaplayer.R;

public class AdViewsImpl extends AbstractAdsView {
    public AdViewsImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RelativeLayout getAdView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // the cast holds only if this view is itself a RelativeLayout.
        return (RelativeLayout) inflater.inflate(R.layout.layout_ads_view, this);
    }

    @Override
    public String getStringSoundOff() {
        return "Tắt âm thanh";
    }

    @Override
    public String getStringSoundOn() {
        return "Mở âm thanh";
    }

    @Override
    public void updateTimeLeft(TextView timeView, int cpos, int position) {
        // The text shows cpos as the number of seconds left; position does not appear in it.
        timeView.setText("Quảng cáo sẽ tắt sau " + cpos + " giây");
    }

    @Override
    public void showSkipReady(View layoutSkipAds, TextView txtSkipAds) {
        txtSkipAds.setText("Bỏ qua quảng cáo.");
    }

    @Override
    public void showSoundOnState() {

    }

    @Override
    public void showSoundOffState() {

    }

    /**
     * Hides the skip control and shows the wait text, so only one of the two is visible during the
     * countdown; either view may be null and is then skipped.
     */
    @Override
    public void showSkipCountdown(View layoutSkipAds, TextView nextSkipAdsLengthView, int cpos) {
        if (layoutSkipAds != null) {
            layoutSkipAds.setVisibility(GONE);
        }
        if (nextSkipAdsLengthView != null) {
            nextSkipAdsLengthView.setVisibility(VISIBLE);
            nextSkipAdsLengthView.setText("Xin chờ " + cpos + " giây");
        }
    }
}
