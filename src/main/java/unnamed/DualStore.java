package unnamed;

/**
 * Holds a primary {@link ViewStore} and a secondary store that wraps it, both exposed as
 * {@link ViewWalker}.
 */
public class DualStore {
  /**
   * The wrapper gets this same instance, so both getters reach one underlying store.
   */
  public final ViewStore primaryStore;
  public final ViewStoreWrapper secondaryStore;

  public DualStore() {
    primaryStore = new ViewStore();

    // The secondary store wraps the primary store.
    secondaryStore = new ViewStoreWrapper(primaryStore);
  }

  public ViewWalker getSecondaryStore() {
    return secondaryStore;
  }

  public ViewWalker getPrimaryStore() {
    return primaryStore;
  }
}
