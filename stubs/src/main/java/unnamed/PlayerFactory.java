// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): makes player cores.
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.quadeno.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class PlayerFactory {
    private PlayerFactory() {}

    public static ExoPlayerCore newInstance(Context context, PlayerRenderersFactory renderersFactory,
                                            DefaultTrackSelector trackSelector, PlayerLoadControl loadControl,
                                            Object drmSessionManager, Looper looper) {
        return new ExoPlayerCore(looper);
    }
}
