// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): its platform helpers.
package unnamed;

import android.os.Build;

public final class Util {
    private Util() {}

    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
