package unnamed;

import android.graphics.RectF;

/**
 * Stand-in for KenBurnsView's aspect-ratio check (protected in the served library): two rects
 * pass when their width/height ratios agree to three decimals.
 */
public final class RectValidator {
    private RectValidator() {
    }

    public static boolean isValid(RectF start, RectF end) {
        return Math.round(start.width() / start.height() * 1000) == Math.round(end.width() / end.height() * 1000);
    }
}
