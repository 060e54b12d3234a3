/*
 * Value type for a network type and Android client info, built through a Builder whose concrete
 * form comes from ClientInfo.
 */
package unnamed;

public abstract class NetworkInfo {

  public static NetworkInfo.Builder builder() {
    return new ClientInfo.Builder();
  }

  public enum NetworkType {
    UNKNOWN(0),
    ANDROID_FIREBASE(23);

    // The numeric code is not stored.
    NetworkType(int value) {

    }
  }

  public abstract NetworkType getType();

  public abstract AndroidClientInfo getInfo();

  /**
   * Builder for {@link NetworkInfo}.
   */
  public abstract static class Builder {

    public abstract Builder setType(NetworkType type);

    public abstract Builder setInfo(AndroidClientInfo info);

    public abstract NetworkInfo build();
  }
}
