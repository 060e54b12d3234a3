/*
 * Base presenter that inflates one menu view and keeps its children in step with the menu's
 * visible items, reusing existing child views where it can. Subclasses choose which items appear
 * through shouldIncludeItem and fill each item view through bindItemView. getMenuView inflates the
 * menu view lazily and runs the first updateMenuView, which does nothing before that point.
 * initForMenu supplies the menu that getMenuView binds, and callbacks go to an optional
 * Presenter.Callback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Base class for presenters that inflate a menu view and one item view per included menu item.
 */
public abstract class MenuPresenter implements Presenter {
  public Context appContext;
  public Context context;

  public int id;

  public LayoutInflater inflater;
  public int menuLayoutRes;
  public int itemLayoutRes;
  public MenuView menuView;
  public Menu2 menu;
  public Presenter.Callback callback;

  public MenuPresenter(Context context, int menuLayoutRes, int itemLayoutRes) {
    this.appContext = context;
    // Uses the constructor context until initForMenu replaces this inflater with one built from
    // its own context.
    inflater = LayoutInflater.from(appContext);
    this.menuLayoutRes = menuLayoutRes;
    this.itemLayoutRes = itemLayoutRes;
  }

  @Override
  public void onCloseMenu(Menu2 menu, boolean allMenusAreClosing) {
    if (this.callback != null) {
      this.callback.onCloseMenu(menu, allMenusAreClosing);
    }
  }

  @Override
  public boolean onSubMenuSelected(SubMenu subMenu) {
    if (callback != null) {
      return callback.onOpenSubMenu(subMenu);
    }
    // Without a callback, the submenu is reported as not handled.
    return false;
  }

  public Presenter.Callback getCallback() {
    return callback;
  }

  @Override
  public void setCallback(Presenter.Callback cb) {
    callback = cb;
  }

  public abstract void bindItemView(MenuItem2 item, MenuView.ItemView itemView);

  public MenuView.ItemView createItemView(ViewGroup parent) {
    return (MenuView.ItemView) inflater.inflate(itemLayoutRes, parent, false);
  }

  public View getItemView(MenuItem2 item, View convertView, ViewGroup parent) {
    final MenuView.ItemView itemView;
    // An existing child is reused only if it is an item view; otherwise a fresh one is inflated
    // from itemLayoutRes without being attached.
    if (convertView instanceof MenuView.ItemView) {
      itemView = (MenuView.ItemView) convertView;
    } else {
      itemView = createItemView(parent);
    }
    bindItemView(item, itemView);
    return (View) itemView;
  }

  @Override
  public boolean collapseItemActionView(Menu2 menu, MenuItem2 item) {
    return false;
  }

  @Override
  public boolean expandItemActionView(Menu2 menu, MenuItem2 item) {
    return false;
  }

  public MenuView getMenuView(ViewGroup root) {
    if (menuView == null) {
      menuView = (MenuView) inflater.inflate(menuLayoutRes, root, false);
      menuView.initialize(menu);
      updateMenuView(true);
    }

    return menuView;
  }

  @Override
  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public boolean removeItemView(ViewGroup menuView, int childIndex) {
    menuView.removeViewAt(childIndex);
    return true;
  }

  /**
   * Add an item view at the given index, detaching it from any previous parent.
   *
   * @param itemView View to add
   * @param childIndex Index within the parent menu view to add at
   */
  public void addItemView(View itemView, int childIndex) {
    // A view can have only one parent, so addView would fail if the view were still attached
    // elsewhere.
    final ViewGroup currentParent = (ViewGroup) itemView.getParent();
    if (currentParent != null) {
      currentParent.removeView(itemView);
    }
    ((ViewGroup) menuView).addView(itemView, childIndex);
  }

  public abstract boolean shouldIncludeItem(int childIndex, MenuItem2 item);

  @Override
  public void updateMenuView(boolean cleared) {
    final ViewGroup parent = (ViewGroup) menuView;
    if (parent == null) {
      return;
    }

    // childIndex counts only included items, so it tracks the position among kept children.
    // Example: with visible items A, B and C and B excluded, A lands at child 0 and C at child 1.
    int childIndex = 0;
    if (menu != null) {
      menu.prepareItems();
      ArrayList<MenuItem2> visibleItems = menu.getVisibleItems();
      final int itemCount = visibleItems.size();
      for (int i = 0; i < itemCount; i++) {
        MenuItem2 item = visibleItems.get(i);
        if (shouldIncludeItem(childIndex, item)) {
          // getChildAt returns null past the last child, which makes getItemView inflate a new
          // view.
          final View convertView = parent.getChildAt(childIndex);
          MenuItem2 oldItem = null;
          if (convertView instanceof MenuView.ItemView) {
            oldItem = ((MenuView.ItemView) convertView).getItemData();
          }
          final View itemView = getItemView(item, convertView, parent);
          if (item != oldItem) {
            // Reset the state of a view that now shows another item.
            itemView.setPressed(false);
            itemView.jumpDrawablesToCurrentState();
          }
          // Only newly inflated views need adding, because a reused view already sits at this
          // index.
          if (itemView != convertView) {
            addItemView(itemView, childIndex);
          }
          childIndex++;
        }
      }
    }

    // Removes leftover children beyond the kept items; if removeItemView refuses, the loop steps
    // past that child so it still ends.
    while (childIndex < parent.getChildCount()) {
      if (!removeItemView(parent, childIndex)) {
        childIndex++;
      }
    }
  }

  @Override
  public void initForMenu(Context context, Menu2 menu) {
    this.context = context;
    inflater = LayoutInflater.from(this.context);
    this.menu = menu;
  }
}
