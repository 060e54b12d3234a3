/*
 * Builds the video header by inflating its layout into this view, setting the title view and
 * settings button that HeaderInfoView holds, and making this view the settings button's click
 * listener. Below SDK 23 it also dithers the background and switches to software drawing.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.Util;
import com.quadeno.zalo.zmediaplayer.R;

/**
 * UI of header, aka videoName and belongs features
 */
public class CustomizableHeaderView extends HeaderInfoView implements View.OnClickListener {

    public CustomizableHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizableHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        RelativeLayout parent = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.customizable_header_view, this);

        // Any failure here, such as a missing background, is swallowed so that setup of the title
        // and button continues.
        try {
            if (Util.SDK_INT < 23) {
                Drawable layoutBg = parent.getBackground();
                layoutBg.setDither(true);

                parent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
        }

        LinearLayout leftLayout = findViewById(R.id.left_elements);
        LinearLayout rightLayout = findViewById(R.id.right_elements);

        titleView = findViewById(R.id.video_name);
        settingButton = findViewById(R.id.player_settings);
        settingButton.setOnClickListener(this);
    }
}
