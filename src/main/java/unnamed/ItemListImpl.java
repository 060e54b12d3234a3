package unnamed;

import java.util.List;

/**
 * The ItemList that ItemList.create returns: holds the given list.
 */
final class ItemListImpl extends ItemList {
  private final List<Item> items;

  ItemListImpl(List<Item> items) {
    this.items = items;
  }

  @Override
  public List<Item> getItems() {
    return items;
  }
}
