package unnamed;

/** Stand-in for kotlinx.coroutines' internal Removed marker: wraps the node that follows a removed one. */
public final class Removed {
    public final Node ref;

    public Removed(Node ref) {
        this.ref = ref;
    }
}
