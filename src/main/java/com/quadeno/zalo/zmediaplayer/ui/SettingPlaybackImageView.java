/*
 * Same header, navigation and group handling as SettingPlaybackControlView, but with ImageView
 * next and previous buttons and a separate layout. Its findViews does not call the superclass
 * version: it binds the time views, seek bar, play, live, volume and full-screen controls itself,
 * adds the inflated controller view as a child and starts hidden. Group and header methods rely on
 * findViews having run.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadeno.zalo.zmediaplayer.R;
import unnamed.SettingItem;

public class SettingPlaybackImageView extends SimplePlaybackControlView implements View.OnClickListener {

    public HeaderInfoView headerView;
    public View centerGroup, bottomGroup;

    public SettingItem[] settingItems = null;

    public ImageView nextButton;
    public ImageView previousButton;

    public SettingPlaybackImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingPlaybackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after the superclass constructor returns, so it overrides any mode chosen there.
        timeDisplayMode = SimplePlaybackControlView.TimeDisplayMode.NORMAL;
    }

    public HeaderInfoView getHeaderView() {
        return headerView;
    }

    public SettingItem[] getSettingItems() {
        return settingItems;
    }

    public TextView getTitleView() {
        if (headerView != null) {
            return headerView.getTitleView();
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // Without a navigation listener, next and previous clicks are ignored.
        if (navigationListener == null) return;

        if (view == nextButton) {
            navigationListener.onNext();
        } else if (view == previousButton) {
            navigationListener.onPrevious();
        }
    }

    @Override
    public void inflateControllerView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent; findViews later adds it to this view.
        controllerView = layoutInflater.inflate(R.layout.setting_playback_image_view, null, false);
    }

    /**
     * If this runs before findViews, the null group throws, and the exception is printed and
     * otherwise ignored; the two methods below behave the same way.
     */
    public void setEnableGroupControllerBottom(boolean isEnable ){
        try {
            bottomGroup.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setEnableGroupControllerCenter(boolean isEnable ){
        try {
            centerGroup.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //set enable header only
    public void setEnableHeaderOnly(boolean isHeaderOnly) {
        // True hides the center and bottom groups and leaves only the header; INVISIBLE keeps the
        // groups' layout space.
        try {
            centerGroup.setVisibility(isHeaderOnly ? View.INVISIBLE : View.VISIBLE);
            bottomGroup.setVisibility(isHeaderOnly ? View.INVISIBLE : View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setHeaderInfoName(String name) {
        // Needs headerView from findViews; there is no null check here or in setSettingsListener.
        headerView.setHeaderInfoName(name);
    }

    public void setNextButtonVisility(int visibility) {
        if (nextButton != null) nextButton.setVisibility(visibility);
    }

    public void setPreviousButtonVisility(int visibility) {
        if (previousButton != null) previousButton.setVisibility(visibility);
    }

    public void setSettingButtonVisibility(int visibility) {
        if (headerView != null) headerView.setSettingButtonVisibility(visibility);
    }

    public void setSettingsListener(SettingPlaybackControlView.SettingsClickListener settingsListener) {
        headerView.setSettingsListener(settingsListener);
    }

    /**
     * Does not call super.findViews, so every control binding the superclass would make for this
     * layout is done here by hand.
     */
    @Override
    public void findViews(Context context) {
        totalTimeView = controllerView.findViewById(R.id.time);
        currentTimeView = controllerView.findViewById(R.id.time_current);
        seekBar = (SeekBar) controllerView.findViewById(R.id.mediacontroller_progress);
        seekBar.setOnSeekBarChangeListener(controlListener);
        // A maximum of 1000 matches the progress scale of getTimeForProgress and
        // getProgressFromPosition.
        seekBar.setMax(1000);
        playButton = controllerView.findViewById(R.id.play);
        // The live button is looked up but gets no click listener here.
        liveButton = controllerView.findViewById(R.id.button_live);
        volumeButton = controllerView.findViewById(R.id.player_volume);
        volumeButton.setOnClickListener(controlListener);
        fullScreenButton = controllerView.findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(controlListener);
        playButton.setOnClickListener(controlListener);
        headerView = controllerView.findViewById(R.id.header_info);
        nextButton = controllerView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        previousButton = controllerView.findViewById(R.id.previous);
        previousButton.setOnClickListener(this);
        centerGroup = controllerView.findViewById(R.id.group_controller_center);
        bottomGroup = controllerView.findViewById(R.id.group_controller_bottom);

        // Adding controllerView here is what puts the inflated layout on screen, since it was
        // inflated without a parent.
        addView(controllerView);

        // The control starts GONE and appears only when one of the show methods is called.
        this.setVisibility(GONE);
    }
}
