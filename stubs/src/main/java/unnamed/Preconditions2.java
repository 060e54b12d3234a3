package unnamed;

/** Stand-in for Guava's CollectPreconditions.checkNonnegative, as firebase-perf ships it. */
public final class Preconditions2 {
    private Preconditions2() {
    }

    public static int checkNonnegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
