/*
 * Adds a header with title and settings button, next and previous buttons, and center and bottom
 * control groups to SimplePlaybackControlView. inflateControllerView replaces the controller
 * layout with this class's own, and findViews, after the superclass lookups, binds the extra views
 * from it. Next and previous clicks go to the navigationListener, and settings clicks are
 * forwarded through the header. The group and header methods rely on findViews having run.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadeno.zalo.zmediaplayer.R;
import unnamed.SettingItem;

public class SettingPlaybackControlView extends SimplePlaybackControlView implements View.OnClickListener {

    public HeaderInfoView headerView;
    public View centerGroup, bottomGroup;

    public SettingItem[] settingItems = null;

    public MediaButtonView nextButton;
    public MediaButtonView previousButton;

    public SettingPlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingPlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Inflated with no parent, so the view is not yet a child of this control when this
        // returns.
        controllerView = layoutInflater.inflate(R.layout.setting_playback_control_view, null, false);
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

    public void setSettingsListener(SettingsClickListener settingsListener) {
        headerView.setSettingsListener(settingsListener);
    }

    @Override
    public void findViews(Context context) {
        // The superclass lookups run first, then the views only this layout has.
        super.findViews(context);
        headerView = controllerView.findViewById(R.id.header_info);
        nextButton = controllerView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        previousButton = controllerView.findViewById(R.id.previous);
        previousButton.setOnClickListener(this);
        centerGroup = controllerView.findViewById(R.id.group_controller_center);
        bottomGroup = controllerView.findViewById(R.id.group_controller_bottom);
    }

    public interface SettingsClickListener {
        void onSettingsClick();
    }
}
