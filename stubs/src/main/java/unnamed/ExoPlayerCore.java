// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the player core the views render from.
// Holds the listeners and output surfaces it is given; nothing in the build prepares media on it,
// so its timeline stays empty and it selects no tracks.
package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.util.concurrent.CopyOnWriteArraySet;

public class ExoPlayerCore {
    public final CopyOnWriteArraySet<BasePlayer.EventListener> listeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<TextOutputListener> textOutputs = new CopyOnWriteArraySet<>();
    public SurfaceView surfaceView;
    public TextureView textureView;
    public SurfaceHolder.Callback surfaceListener;
    public Timeline timeline = Timeline.EMPTY;
    public TrackSelectionArray trackSelections = new TrackSelectionArray();
    public int[] rendererTypes = new int[0];

    public void addListener(BasePlayer.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BasePlayer.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addTextOutput(TextOutputListener listener) {
        textOutputs.add(listener);
    }

    public void removeTextOutput(TextOutputListener listener) {
        textOutputs.remove(listener);
    }

    public void setVideoSurfaceView(SurfaceView view) {
        surfaceView = view;
        textureView = null;
    }

    public void setVideoTextureView(TextureView view) {
        textureView = view;
        surfaceView = null;
    }

    public void setSurfaceListener(SurfaceHolder.Callback listener) {
        surfaceListener = listener;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return trackSelections;
    }

    public int getRendererType(int index) {
        return rendererTypes[index];
    }
}
