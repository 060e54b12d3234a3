// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): one subtitle cue.
package unnamed;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
