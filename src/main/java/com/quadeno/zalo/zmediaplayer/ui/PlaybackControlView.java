/*
 * Abstract base for player controls shown over video: it holds the VideoPlayer2, converts
 * positions to and from a 0 to 1000 seek progress scale, and formats times, while subclasses
 * supply show timing, animation, navigation and seek bar enabling. The long value
 * -9223372036854775807L stands for an unset duration throughout, and progress and format methods
 * treat a missing player the same way.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Formatter;
import java.util.Locale;

import unnamed.VideoPlayer2;

public abstract class PlaybackControlView extends FrameLayout {
    public VideoPlayer2 player;
    public int controllerHideDelayMs;

    public StringBuilder formatBuilder;
    /**
     * Writes into formatBuilder; formatTime empties the builder before each use, so one pair
     * serves every call.
     */
    public Formatter formatter;
    public boolean enabled = true;

    public PlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFormatter();
    }

    /**
     * Called from the constructor, so the hide delay of 5000 ms and the formatter exist before any
     * subclass code runs.
     */
    public final void initFormatter(){
        controllerHideDelayMs = 5000;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    // -9223372036854775807L marks an unset time; progress runs from 0 to 1000.
    public long getTimeForProgress(int progress){
        // With a duration of 240000 ms, progress 250 gives 250 * 240000 / 1000 = 60000 ms; the
        // product is computed in long arithmetic.
        long duration = player == null ? -9223372036854775807L : player.getDuration();
        if (duration == -9223372036854775807L) return 0;
        return progress * duration / 1000L;
    }

    public long getCurrentPosition() {
        // Unlike the progress and format methods, this and the next two getters need a player to
        // be set.
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getPlayerState(){
        return this.player.getPlaybackState();
    }

    public int getProgressFromPosition(long position) {
        long duration = player == null ? -9223372036854775807L : player.getDuration();
        // A zero duration returns 0 instead of dividing; position 60000 of 240000 gives 60000 *
        // 1000 / 240000 = 250.
        if (duration == -9223372036854775807L || duration == 0) return 0;
        return (int) (position * 1000L / duration);
    }

    public abstract void setEnableAnimation(boolean enable);

    public abstract void setNavigationListener(NavigationListener navigationListener);
    public void setVisibilityListener(VisibilityListener visibilityListener) {}
    public void setPlayerChangeListener(PlayerChangeListener listener) {};


    public void show2() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows the controls and hides them again after timeoutMs.
     */
    public abstract void showWithTimeout(int timeoutMs);

    /**
     * Shows the controls until hide() is called.
     */
    public abstract void showPersistent();

    public boolean shouldShowControls() {
        return false;
    }

    /**
     * Rounds to the nearest second, e.g. 59600 ms becomes 60 s and prints 01:00.
     */
    public String formatTime(long timeMs) {
        if (timeMs == -9223372036854775807L) timeMs = 0;
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);

        long duration = player == null ? -9223372036854775807L : player.getDuration();
        // When the time is the duration itself or the duration is unset, the time's own hours
        // choose between h:mm:ss and mm:ss.
        if (duration == timeMs || duration == -9223372036854775807L) {
            return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                    : formatter.format("%02d:%02d", minutes, seconds).toString();
        }

        // The format follows the duration, so all times of one item share the same layout.
        long durationHours = (duration + 500) / 1000 / 3600;

        // With a duration of 3700000 ms, durationHours is 1, so a time of 65000 ms prints 0:01:05
        // rather than 01:05.
        return durationHours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public void setPlayer(VideoPlayer2 player) {
        this.player = player;
    }

    public abstract void setPlayButtonVisility(int visibility);
    public abstract void setSeekBarEnable(boolean enable);

    /**
     * Listener to be notified about changes of the visibility of the UI control.
     */
    public interface VisibilityListener {

        /**
         * Called when the visibility changes.
         *
         * @param visibility The new visibility.
         */
        void onVisibilityChanged(boolean visibility);
    }

    /**
     * Listener to be notified about changes of the player change
     */
    public interface PlayerChangeListener {

        /**
         * Called when the player change.
         *
         * @param newPlayer The new player setup
         */
        void onPlayerChanged(VideoPlayer2 newPlayer);
    }

    /**
     * Navigation callbacks for the control views; the setting controls call onNext and onPrevious
     * from their next and previous buttons.
     */
    public interface NavigationListener {
        void onFullScreen();
        void onPause();
        void onPrevious();
        void onNext();
        void onFastForward();
        void onRewind();
    }
}
