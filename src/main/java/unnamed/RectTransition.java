/*
 * Describes a rectangle moving and resizing from startRect to endRect over a duration. The
 * constructor validates the pair and stores the size and center differences. interpolate maps an
 * elapsed time through the interpolator to a fraction and applies that fraction to those
 * differences.
 */
package unnamed;

import android.graphics.RectF;
import android.view.animation.Interpolator;

import com.flaviofaria.kenburnsview.IncompatibleRatioException;

public class RectTransition {
    public RectF startRect;
    public RectF endRect;
    public long duration;
    public Interpolator interpolator;
    /**
     * interpolate overwrites and returns this one object on every call, so a caller that keeps a
     * result across calls must copy it.
     */
    public final RectF currentRect = new RectF();

    public float heightDelta;
    public float widthDelta;
    public float centerXDelta;
    public float centerYDelta;

    /**
     * Throws IncompatibleRatioException when RectValidator rejects the pair. The deltas are fixed here,
     * so reassigning startRect or endRect later leaves them stale.
     */
    public RectTransition(RectF startRect, RectF endRect, long duration, Interpolator interpolator) {
        if (!RectValidator.isValid(startRect, endRect)) {
            throw new IncompatibleRatioException();
        }

        this.startRect = startRect;
        this.endRect = endRect;
        this.duration = duration;
        this.interpolator = interpolator;

        widthDelta = endRect.width() - startRect.width();
        heightDelta = endRect.height() - startRect.height();

        centerXDelta = endRect.centerX() - startRect.centerX();
        centerYDelta = endRect.centerY() - startRect.centerY();
    }

    public RectF getEndRect() {
        return endRect;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Size and center are interpolated, not the edges. Trace with a linear interpolator: start
     * 100x50 centered at (50,25), end 200x100 centered at (100,50), duration 1000, elapsed 500.
     * The fraction is 0.5, the size 150x75, the center (75,37.5), giving (0,0,150,75). An elapsed
     * time past duration is clamped to fraction 1, but a negative one is not clamped.
     */
    public RectF interpolate(long args) {
        float fraction = Math.min((float) args / duration, 1f);
        fraction = interpolator.getInterpolation(fraction);

        float width = startRect.width() + widthDelta * fraction;
        float height = startRect.height() + heightDelta * fraction;

        float centerX = startRect.centerX() + centerXDelta * fraction;
        float centerY = startRect.centerY() + centerYDelta * fraction;

        float left = centerX - width / 2.0f;
        float top = centerY - height / 2.0f;
        currentRect.set(left, top, left + width, top + height);
        return currentRect;
    }
}
