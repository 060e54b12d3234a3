/*
 * Hosts a player's video output inside an aspect-ratio frame and layers a shutter, an artwork
 * image and subtitles around it, all looked up by id in a layout that XML attributes may replace.
 * setPlayer moves the single ComponentListener from the old player to the new one, and that
 * listener then drives the display: a tracks change reruns updateShutterAndArtwork, the first
 * rendered frame hides shutter and artwork, and cues reach the subtitle view while playbackEnabled
 * is true. updateShutterAndArtwork chooses between video, embedded or default artwork, and a bare
 * shutter. Attach and detach register and drop the listener again for whatever player is kept.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadeno.android.exoplayer2.metadata.Metadata;
import com.quadeno.android.exoplayer2.metadata.id3.ApicFrame;
import com.quadeno.android.exoplayer2.source.TrackGroupArray;
import com.quadeno.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.quadeno.android.exoplayer2.ui.SubtitleView;

import java.util.List;

import unnamed.Assertions;
import unnamed.Cue;
import unnamed.ExoPlayerCore;
import unnamed.Logger;
import com.quadeno.zalo.zmediaplayer.R;
import unnamed.PlayerEvents;
import unnamed.SubtitleStyle;
import unnamed.TextOutputListener;
import unnamed.TrackSelection;
import unnamed.TrackSelectionArray;
import unnamed.VideoListener;
import unnamed.VideoListenerDefaults;

@TargetApi(16)
public class ExoPlayerView extends FrameLayout {
    /**
     * Null when the layout has no exo_content_frame; each method here that changes it checks for
     * that first.
     */
    public final AspectRatioFrameLayout contentFrame;
    /**
     * Covers the video area until the first frame is rendered; it is also shown whenever neither
     * video nor artwork is available.
     */
    public final View shutterView;
    public final SubtitleView subtitleView;
    public final ImageView artworkView;

    /**
     * One instance serves as player, video and text listener, so removing that same reference
     * undoes every registration made in setPlayer or onAttachedToWindow.
     */
    public final ComponentListener componentListener;

    public ExoPlayerCore player;
    /**
     * The constructor only leaves this true when artworkView exists, and setUseArtwork asserts the
     * same, so artwork code may rely on artworkView when it is set.
     */
    public boolean useArtwork;
    public Bitmap defaultArtwork;
    /**
     * When true, a missing player or an empty timeline leaves the shutter and artwork as they are
     * instead of closing the shutter and clearing the artwork.
     */
    public boolean keepContentOnReset;

    /**
     * Only onCues reads this; while it is false new cue lists are dropped and the subtitle view
     * keeps whatever it last showed.
     */
    public boolean playbackEnabled = true;

    public ExoPlayerView(Context context) {
        this(context, null);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The defaults set below are used when attrs is null or an attribute is absent; the TypedArray
     * is recycled in the finally block even if reading an attribute throws.
     */
    public ExoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int controllerLayoutId = R.layout.exo_player_view;
        boolean useArtwork = true;
        int defaultArtworkId = 0;
        int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayerView,
                    0, 0);
            try {
                controllerLayoutId = a.getResourceId(R.styleable.PlayerView_player_layout_id,
                        controllerLayoutId);
                useArtwork = a.getBoolean(R.styleable.PlayerView_use_artwork, useArtwork);
                defaultArtworkId = a.getResourceId(R.styleable.PlayerView_default_artwork,
                        defaultArtworkId);
                resizeMode = a.getInt(R.styleable.PlayerView_resize_mode, resizeMode);
            } finally {
                a.recycle();
            }
        }
        // Inflating with this as root makes the layout's views children of this view, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(controllerLayoutId, this);
        componentListener = new ComponentListener();
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        contentFrame = findViewById(R.id.exo_content_frame);
        if (contentFrame != null) {
            applyResizeMode(contentFrame, resizeMode);
        }

        shutterView = (View) findViewById(R.id.exo_shutter);

        artworkView = (ImageView) findViewById(R.id.exo_artwork);
        // An attribute value of true cannot enable artwork if the inflated layout has no
        // exo_artwork view.
        this.useArtwork = useArtwork && artworkView != null;
        // A resource id of 0 means the attribute was not given, so no default artwork bitmap is
        // decoded.
        if (defaultArtworkId != 0) {
            defaultArtwork =
                    BitmapFactory.decodeResource(context.getResources(), defaultArtworkId);
        }

        subtitleView = (SubtitleView) findViewById(R.id.exo_subtitles);
        if (subtitleView != null) {
            subtitleView.f();
            subtitleView.h();
        }
    }

    public static void applyResizeMode(AspectRatioFrameLayout aspectRatioFrame, int resizeMode) {
        aspectRatioFrame.setResizeMode(resizeMode);
    }

    public void clearSubtitles() {
        if (subtitleView != null) {
            subtitleView.g(null);
        }
    }

    public void setDefaultArtwork(Bitmap defaultArtwork) {
        if (this.defaultArtwork != defaultArtwork) {
            this.defaultArtwork = defaultArtwork;
            updateShutterAndArtwork(false);
        }
    }

    public void setKeepContentOnPlayerReset(boolean keepContentOnReset) {
        if (this.keepContentOnReset != keepContentOnReset) {
            this.keepContentOnReset = keepContentOnReset;
            updateShutterAndArtwork(false);
        }
    }

    public void hideArtwork() {
        if (artworkView != null) {
            artworkView.setImageResource(android.R.color.transparent); // Clears any bitmap reference.
            artworkView.setVisibility(INVISIBLE);
        }
    }

    public void showShutter() {
        if (shutterView != null) {
            shutterView.setVisibility(VISIBLE);
        }
    }

    public void hideShutter() {
        if (shutterView != null) {
            shutterView.setVisibility(INVISIBLE);
        }
    }

    public View getContentFrame() {
        return contentFrame;
    }

    /**
     * Only a texture view can be copied; a SurfaceView or no surface gives null, as does an API
     * level below 17 or an OutOfMemoryError while allocating.
     */
    public Bitmap getCurrentFrame() {
        if (videoSurfaceView == null || !(videoSurfaceView instanceof AspectRatioTextureView)) {
            return null;
        }

        try {
            AspectRatioTextureView textureView = (AspectRatioTextureView) videoSurfaceView;
            int width = textureView.getWidth();
            int height = textureView.getHeight();

            if (textureView.isAvailable() && width > 0 && height > 0) {
                // The frame is captured at a quarter of the view size.
                int resamplingRatio = 4;
                // Integer division by 4, so a 1080x1920 view yields a 270x480 RGB_565 bitmap.
                int bmpWidth = width / resamplingRatio;
                int bmpHeight = height / resamplingRatio;
                Bitmap bitmap = null;
                if (Build.VERSION.SDK_INT >= 17) {
                    android.util.DisplayMetrics d = getResources().getDisplayMetrics();
                    Bitmap vanillaBitmap = Bitmap.createBitmap(d, bmpWidth, bmpHeight, Bitmap.Config.RGB_565);
                    bitmap = ((AspectRatioTextureView) videoSurfaceView).getBitmap(vanillaBitmap);
                }
                return bitmap;
            }
        } catch (OutOfMemoryError ex) {
            return null;
        }
        return null;
    }

    public Bitmap getDefaultArtwork() {
        return defaultArtwork;
    }

    public ExoPlayerCore getPlayer() {
        return player;
    }

    public boolean getUseArtwork() {
        return useArtwork;
    }

    public View getVideoSurfaceView() {
        return videoSurfaceView;
    }

    /**
     * Replaces the video surface in the content frame. A surface type of 0 removes the reference,
     * 2 creates a texture view, any other value a surface view.
     */
    public void createVideoSurfaceView(int surfaceType, boolean zOrderOnTop) {
        // Each call builds a new view; the one added by the previous call is found by the shared
        // id and removed before the new one is inserted.
        if (contentFrame != null && surfaceType != 0) {
            Logger.debug("contentFrame child count before: " + contentFrame.getChildCount());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= 14) {
                videoSurfaceView = surfaceType == 2
                        ? new AspectRatioTextureView(getContext())
                        : new SurfaceView(getContext());
            } else {
                videoSurfaceView = new SurfaceView(getContext());
            }
            videoSurfaceView.setLayoutParams(params);
            videoSurfaceView.setId(R.id.sdk_texture_view);
            // Remove the surface added by a previous call, if any.
            View oldSurfaceView = contentFrame.findViewById(R.id.sdk_texture_view);
            if (oldSurfaceView != null) {
                contentFrame.removeView(oldSurfaceView);
            }
            // Only a SurfaceView takes the z-order flag; a texture view ignores zOrderOnTop.
            if (videoSurfaceView instanceof SurfaceView) {
                ((SurfaceView) videoSurfaceView).setZOrderOnTop(zOrderOnTop);
            }
            // Index 0 puts the surface behind the frame's other children, so anything already in
            // the frame draws over it.
            contentFrame.addView(videoSurfaceView, 0);
            Logger.debug("contentFrame child count after: " + contentFrame.getChildCount());
        } else {
            // With type 0 or no content frame only the field is cleared; a surface added earlier
            // stays in the frame.
            videoSurfaceView = null;
        }
    }

    /**
     * Passing the current player does nothing. Otherwise the old player loses all three listener
     * registrations and its surface view, and the shutter is shown to cover the area until the new
     * player renders a frame.
     */
    public void setPlayer(ExoPlayerCore player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
            this.player.removeTextOutput(componentListener);
            this.player.removeVideoListener(componentListener);
            this.player.setVideoSurfaceView(null);
        }
        this.player = player;
        if (shutterView != null) {
            shutterView.setVisibility(VISIBLE);
        }
        if (player != null) {
            player.addVideoListener(componentListener);
            player.addTextOutput(componentListener);
            player.addListener(componentListener);
            // Passing true closes the shutter again unless keepContentOnReset is set, then picks
            // video or artwork from the new player's track selections.
            updateShutterAndArtwork(true);
        } else {
            hideArtwork();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (contentFrame != null) {
            contentFrame.setResizeMode(resizeMode);
        }
    }

    public void setShutterViewColor(int color) {
        if (shutterView != null) shutterView.setBackgroundColor(color);
    }

    public void setSubtitleBottomPaddingByPixel(int pixel) {
        if (subtitleView != null) subtitleView.setPadding(0, 0, 0, pixel);
    }

    public void setSubtitleBottomPaddingFraction(float percent) {
        if (subtitleView != null) subtitleView.setBottomPaddingFraction(percent);
    }

    public void setSubtitleStyle(SubtitleStyle style) {
        if (subtitleView == null) {
            return;
        }
        if (style == null) {
            subtitleView.f();
        } else {
            subtitleView.setStyle(style);
        }
    }

    public void setUseArtwork(boolean useArtwork) {
        // Throws if artwork is enabled while the layout has no artwork view; disabling is always
        // accepted.
        Assertions.checkState(!useArtwork || artworkView != null);
        if (this.useArtwork != useArtwork) {
            this.useArtwork = useArtwork;
            updateShutterAndArtwork(false);
        }
    }

    /**
     * Sizes the content frame to the bitmap's ratio, e.g. 640x480 gives 1.333. A null bitmap or
     * one with a zero side returns false and leaves the current artwork untouched.
     */
    public final boolean setArtworkFromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapWidth > 0 && bitmapHeight > 0) {
                if (contentFrame != null) {
                    contentFrame.setAspectRatio((float) bitmapWidth / bitmapHeight);
                }
                artworkView.setImageBitmap(bitmap);
                artworkView.setVisibility(VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first ApicFrame is used: if its picture data fails to decode, setArtworkFromBitmap
     * gets null and false is returned without looking at later entries.
     */
    public final boolean setArtworkFromMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry metadataEntry = metadata.get(i);
            if (metadataEntry instanceof ApicFrame) {
                byte[] bitmapData = ((ApicFrame) metadataEntry).pictureData;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                return setArtworkFromBitmap(bitmap);
            }
        }
        return false;
    }

    /**
     * Order matters: no timeline means reset handling and nothing else; then, if any renderer of
     * type 2 has a selection, artwork is hidden and the shutter is left for onRenderedFirstFrame.
     * Only without selected video is the shutter closed and artwork searched.
     */
    public final void updateShutterAndArtwork(boolean withControllerHide) {
        if (player == null || player.getCurrentTimeline().isEmpty()) {
            if (!keepContentOnReset) {
                hideArtwork();
                showShutter();
            }
            return;
        }
        if (withControllerHide && !keepContentOnReset) {
            showShutter();
        }

        // Display artwork if enabled and available, else hide it.
        TrackSelectionArray selections = player.getCurrentTrackSelections();
        // Selection index i is also the renderer index passed to getRendererType, so the array is
        // read as one slot per renderer.
        for (int i = 0; i < selections.length; i++) {
            // Renderer type 2 is video.
            if (player.getRendererType(i) == 2
                    && selections.get(i) != null) {
                // Video enabled so artwork must be hidden. If the shutter is closed, it will be opened in
                // onRenderedFirstFrame().
                hideArtwork();
                return;
            }
        }

        // Video disabled so the shutter must be closed.
        showShutter();
        // Display the artwork if enabled.
        if (useArtwork) {
            // Searches renderers in order and each selection's formats in order; the first format
            // whose metadata yields artwork wins, and the default artwork is tried only after
            // every format fails.
            for (int i = 0; i < selections.length; i++) {
                TrackSelection selection = selections.get(i);
                if (selection != null) {
                    for (int j = 0; j < selection.length(); j++) {
                        Metadata metadata = selection.getFormat(j).metadata;
                        if (metadata != null && setArtworkFromMetadata(metadata)) {
                            return;
                        }
                    }
                }
            }
            if (setArtworkFromBitmap(defaultArtwork)) {
                return;
            }
        }
        // Artwork disabled or unavailable.
        hideArtwork();
    }

    /**
     * Removing before adding keeps the listener from being registered twice when setPlayer already
     * added it while the view was detached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners removed on detach are registered again for the kept player.
        if (player != null) {
            player.removeVideoListener(componentListener);
            player.removeListener(componentListener);
            player.removeTextOutput(componentListener);
            player.addVideoListener(componentListener);
            player.addTextOutput(componentListener);
            player.addListener(componentListener);
            updateShutterAndArtwork(false);
        }
    }

    /**
     * Listeners are dropped before super.onDetachedFromWindow so a kept player no longer calls
     * into the detached view.
     */
    @Override
    public void onDetachedFromWindow() {
        if (player != null) {
            player.removeVideoListener(componentListener);
            player.removeListener(componentListener);
            player.removeTextOutput(componentListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Null until createVideoSurfaceView runs with a non-zero type; getCurrentFrame needs it to be
     * the texture view variant.
     */
    public View videoSurfaceView;

    /**
     * Routes player, video and text callbacks into the enclosing view's shutter, artwork and
     * subtitle handling.
     */
    public final class ComponentListener extends PlayerEvents.DefaultListener implements VideoListener, TextOutputListener {
        /**
         * This is where the shutter left closed by updateShutterAndArtwork or setPlayer is opened,
         * together with any artwork still showing.
         */
        @Override
        public void onRenderedFirstFrame() {
            hideShutter();
            hideArtwork();
        }

        @Override
        public void onCues(List<Cue> cues) {
            if (!playbackEnabled) return;
            if (subtitleView != null) {
                // The subtitle view is made visible on every cue list, including an empty one.
                subtitleView.setVisibility(VISIBLE);
                subtitleView.g(cues);
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray selections) {
            updateShutterAndArtwork(false);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            VideoListenerDefaults.onSurfaceSizeChanged(this, width, height);
        }

        /**
         * Video size changes are ignored, so this listener never sets the frame's aspect ratio
         * from the video.
         */
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
        }
    }
}
