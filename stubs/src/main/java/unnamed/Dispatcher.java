package unnamed;

/** Stand-in for EventBus's Poster, which the served EventBus 3.2.0 keeps package-private (only named as a type). */
public interface Dispatcher {
}
