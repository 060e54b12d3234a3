/*
 * Only abstract accessors and an abstract chained builder are declared, so every value comes from
 * a subclass.
 */
package unnamed;

/** Stand-in for datatransport's AndroidClientInfo value type: the device fields and their builder. */
public abstract class AndroidClientInfo {
    public abstract Integer getSdkVersion();

    public abstract String getModel();

    public abstract String getHardware();

    public abstract String getDevice();

    public abstract String getProduct();

    public abstract String getOsBuild();

    public abstract String getManufacturer();

    public abstract String getFingerprint();

    public abstract static class Builder {
        public abstract Builder setSdkVersion(Integer sdkVersion);

        public abstract Builder setModel(String model);

        public abstract Builder setHardware(String hardware);

        public abstract Builder setDevice(String device);

        public abstract Builder setProduct(String product);

        public abstract Builder setOsBuild(String osBuild);

        public abstract Builder setManufacturer(String manufacturer);

        public abstract Builder setFingerprint(String fingerprint);

        public abstract AndroidClientInfo build();
    }
}
