package unnamed;

public class SingletonProvider<T> implements Provider2<T> {
  /**
   * The sentinel lets a null result from the delegate be cached like any other value.
   */
  public static final Object UNINITIALIZED = new Object();

  /** The actual instance of T. */
  public volatile Object value = UNINITIALIZED;

  /** The delegate {@link Provider2} used to initialize {@link #value}. */
  public volatile Provider2<T> delegate;

  public SingletonProvider(Provider2<T> delegate) {
    this.delegate = delegate;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // Reads the volatile field once, then checks again under the lock, so the delegate runs at
    // most once.
    Object result = value;
    if (result == UNINITIALIZED) {
        synchronized (this) {
          result = value;
          if (result == UNINITIALIZED) {
            result = delegate.get();
            value = result;
            // Clear out reference to delegate to enable garbage collection.
            delegate = null;
          }
        }
    }
    return (T) result;
  }
}
