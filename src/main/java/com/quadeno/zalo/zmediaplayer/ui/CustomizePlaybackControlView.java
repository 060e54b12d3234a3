/*
 * Supplies a playback control view that inflates the cast control layout, uses normal time display
 * and exposes its header as a CustomizableHeaderView. The parent calls inflateControllerView and
 * findViews, and this class replaces the layout and the header lookup.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quadeno.zalo.zmediaplayer.R;

public class CustomizePlaybackControlView extends SettingPlaybackControlView implements View.OnClickListener {

    public CustomizePlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizePlaybackControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set after super returns, so it overrides any value the parent constructor stored.
        timeDisplayMode = SimplePlaybackControlView.TimeDisplayMode.NORMAL;
    }

    @Override
    public HeaderInfoView getHeaderView() {
        return headerView;
    }

    @Override
    public void inflateControllerView(Context context) {
        // Inflated without a parent, so where it gets attached is left to the base class.
        controllerView = LayoutInflater.from(context).inflate(R.layout.cast_playback_control_view,
                null, false);
    }

    @Override
    public void findViews(Context context) {
        super.findViews(context);
        // The parent's lookups run first; the cast holds only if the header_info view in this
        // layout is a CustomizableHeaderView.
        headerView = (CustomizableHeaderView) controllerView.findViewById(R.id.header_info);
    }
}
