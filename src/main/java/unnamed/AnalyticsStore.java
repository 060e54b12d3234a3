/*
 * Defines storage for analytics tables and events: presence checks by table id or key, inserts of
 * events and records, and updates of flags and times on rows already stored.
 */
package unnamed;

public interface AnalyticsStore {

  boolean contains(String tableId);

  boolean exists(String tableId);

  boolean hasKey(String key);

  void insertEvent(String period, int campaignType, String type, int storeId, long time, long cost, boolean flag, int count, String key, String data);

  void insertRecord(String tableId, String key, String id, String name, String value, int type, String message);

  void updateFlag(String tableId, String key, String name, boolean value);

  EventEntry getEvent(String key);

  void updateTime(String dataId, String key, long value);
}
