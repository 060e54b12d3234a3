// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the track selections, one slot per renderer.
package unnamed;

public class TrackSelectionArray {
    public final int length;
    private final TrackSelection[] selections;

    public TrackSelectionArray(TrackSelection... selections) {
        this.selections = selections;
        this.length = selections.length;
    }

    public TrackSelection get(int index) {
        return selections[index];
    }
}
