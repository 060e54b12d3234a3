/*
 * Same controller as its parent with a different layout, which must hold every id the parent looks
 * up; the reverse time display set here matches the parent default.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quadeno.zalo.zmediaplayer.R;

public class SimplePlaybackImageView extends SimplePlaybackControlView {
    public SimplePlaybackImageView(Context context) {
        this(context, null);
    }

    public SimplePlaybackImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePlaybackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        timeDisplayMode = TimeDisplayMode.REVERSE;
    }

    @Override
    public void inflateControllerView(Context context) {
        // Runs from the parent constructor before this constructor's body, so it may use only
        // parent state.
        controllerView = LayoutInflater.from(context).inflate(R.layout.simple_playback_image_view, null, false);
    }
}
