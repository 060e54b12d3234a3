package unnamed;

/**
 * Position of a PtrFrameLayout's content: the current offset and the one before the last move.
 * A pull up gives negative positions.
 */
public class PtrIndicator {

    private int currentPos;

    private int lastPos;

    public int getCurrentPos() {
        return currentPos;
    }

    public int getLastPos() {
        return lastPos;
    }

    public void setCurrentPos(int pos) {
        lastPos = currentPos;
        currentPos = pos;
    }
}
