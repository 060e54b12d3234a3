/*
 * Header bar inflated from a layout, with a title text and a settings button. A click on the
 * button is forwarded to the SettingsClickListener that the owning control view sets; clicks
 * before a listener is set are ignored.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.zalo.zmediaplayer.R;
import unnamed.Util;

public class HeaderInfoView extends RelativeLayout implements View.OnClickListener {
    public TextView titleView;
    public View settingButton;
    public SettingPlaybackControlView.SettingsClickListener settingsListener;
    public HeaderInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Before API 23 the background is dithered and the view is drawn on a software layer; any
     * exception there, such as a layout root without a background, is ignored.
     */
    public void init(Context context) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context) .inflate(R.layout.header_view, this);
        try {
            if (Util.SDK_INT < 23) {
                view.getBackground().setDither(true);
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
        }
        titleView = (TextView) findViewById(R.id.video_name);
        settingButton = findViewById(R.id.player_settings);
        // The layout must contain player_settings, since the click listener is set on the found
        // view without a null check.
        settingButton.setOnClickListener(this);
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void onClick(View v) {
        if (settingButton == v && settingsListener != null) {
            settingsListener.onSettingsClick();
        }
    }

    public void setHeaderInfoName(String name) {
        titleView.setText(name);
    }

    public void setSettingButtonVisibility(int visibility) {
        if (settingButton != null) settingButton.setVisibility(visibility);
    }

    public void setSettingsListener(SettingPlaybackControlView.SettingsClickListener settingsListener) {
        this.settingsListener = settingsListener;
    }
}
