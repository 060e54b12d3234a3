package unnamed;

/**
 * One entry of the player's settings menu.
 */
public class SettingItem {
  public final int id;
  public final String title;

  public SettingItem(int id, String title) {
    this.id = id;
    this.title = title;
  }
}
