// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the track selector.
package com.quadeno.android.exoplayer2.trackselection;

import unnamed.AdaptiveSelection;

public class DefaultTrackSelector {
    public final AdaptiveSelection.Factory factory;

    public DefaultTrackSelector(AdaptiveSelection.Factory factory) {
        this.factory = factory;
    }
}
