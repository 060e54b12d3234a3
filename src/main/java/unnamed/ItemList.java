/*
 * Abstract list holder. create() wraps the given list in an ItemListImpl.
 */
package unnamed;

import java.util.List;

public abstract class ItemList {

  public static ItemList create(List<Item> items) {
    return new ItemListImpl(items);
  }

  public abstract List<Item> getItems();
}
