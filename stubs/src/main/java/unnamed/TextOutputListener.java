// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): subtitle cue output.
package unnamed;

import java.util.List;

public interface TextOutputListener {
    default void onCues(List<Cue> cues) {}
}
