package unnamed;

/** Stand-in for datatransport's log request, the item of a batched request (only listed). */
public abstract class Item {
}
