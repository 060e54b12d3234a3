// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the subtitle caption style.
package unnamed;

import android.graphics.Color;

public class SubtitleStyle {
    public static final SubtitleStyle DEFAULT = new SubtitleStyle(Color.WHITE, Color.BLACK);

    public final int textColor;
    public final int backgroundColor;

    public SubtitleStyle(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }
}
