package unnamed;

/**
 * Lookup contract that maps a class to its MessageInfo and offers a presence check.
 */
public interface AdapterRegistry {
  boolean hasAdapter(Class<?> cls);

  MessageInfo getAdapter(Class<?> cls);
}
