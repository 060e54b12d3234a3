package unnamed;

/** Stand-in for the analytics store's event record (only returned). */
public class EventEntry {
}
