/*
 * Immutable value object holding eight Android device descriptors, any of which may be null. The
 * nested Builder collects values through chained setters, and build() passes them in a fixed order
 * to the constructor. equals accepts any AndroidClientInfo and compares it field by field through
 * its getters, hashCode folds the same eight fields in the same order so equal objects hash alike,
 * and toString prints every field, with unset ones shown as null.
 */
package unnamed;

public final class AndroidClientInfoImpl extends AndroidClientInfo {

    /**
     * Boxed Integer rather than int, so an unknown SDK level can be held as null.
     */
    public final Integer sdkVersion;

    public final String model;

    public final String hardware;

    public final String device;

    public final String product;

    public final String osBuild;

    public final String manufacturer;

    public final String fingerprint;

    /**
     * Stores each argument as given with no checks, so every field may be null; the parameter
     * order must stay in step with the argument order in Builder.build().
     */
    public AndroidClientInfoImpl(Integer sdkVersion, String model, String hardware, String device, String product, String osBuild, String manufacturer, String fingerprint) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
    }

    @Override
    public Integer getSdkVersion() {
        return this.sdkVersion;
    }

    @Override
    public String getModel() {
        return this.model;
    }

    @Override
    public String getHardware() {
        return this.hardware;
    }

    @Override
    public String getDevice() {
        return this.device;
    }

    @Override
    public String getProduct() {
        return this.product;
    }

    @Override
    public String getOsBuild() {
        return this.osBuild;
    }

    @Override
    public String getManufacturer() {
        return this.manufacturer;
    }

    @Override
    public String getFingerprint() {
        return this.fingerprint;
    }

    /**
     * Equality is defined against the AndroidClientInfo type, not this class, so another
     * implementation with the same eight getter values compares equal. Anything else, including
     * null, returns false.
     */
    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (other instanceof AndroidClientInfo) {
            AndroidClientInfo that = (AndroidClientInfo) other;
            // Each clause is null-safe: a null field matches only a null getter value, and
            // otherwise the field's own equals decides. The first mismatch short-circuits the
            // rest.
            return (this.sdkVersion == null ? that.getSdkVersion() == null : this.sdkVersion.equals(that.getSdkVersion()))
                && (this.model == null ? that.getModel() == null : this.model.equals(that.getModel()))
                && (this.hardware == null ? that.getHardware() == null : this.hardware.equals(that.getHardware()))
                && (this.device == null ? that.getDevice() == null : this.device.equals(that.getDevice()))
                && (this.product == null ? that.getProduct() == null : this.product.equals(that.getProduct()))
                && (this.osBuild == null ? that.getOsBuild() == null : this.osBuild.equals(that.getOsBuild()))
                && (this.manufacturer == null ? that.getManufacturer() == null : this.manufacturer.equals(that.getManufacturer()))
                && (this.fingerprint == null ? that.getFingerprint() == null : this.fingerprint.equals(that.getFingerprint()));
        }
        return false;
    }

    /**
     * Starts at 1, then for each field multiplies by 1000003 and XORs in the field's hash, with
     * null contributing 0; overflow wraps silently as int arithmetic. With all eight fields null
     * the result is just 1 multiplied by 1000003 eight times, wrapped to 32 bits.
     */
    @Override public int hashCode() {
        int h = 1;
        // Multiplying before each XOR makes a field's position matter, so the same value stored in
        // different fields usually gives a different hash.
        h *= 1000003;
        h ^= (this.sdkVersion == null) ? 0 : this.sdkVersion.hashCode();
        h *= 1000003;
        h ^= (this.model == null) ? 0 : this.model.hashCode();
        h *= 1000003;
        h ^= (this.hardware == null) ? 0 : this.hardware.hashCode();
        h *= 1000003;
        h ^= (this.device == null) ? 0 : this.device.hashCode();
        h *= 1000003;
        h ^= (this.product == null) ? 0 : this.product.hashCode();
        h *= 1000003;
        h ^= (this.osBuild == null) ? 0 : this.osBuild.hashCode();
        h *= 1000003;
        h ^= (this.manufacturer == null) ? 0 : this.manufacturer.hashCode();
        h *= 1000003;
        h ^= (this.fingerprint == null) ? 0 : this.fingerprint.hashCode();
        return h;
    }

    /**
     * The label is the interface name AndroidClientInfo, not the implementation class.
     */
    @Override public String toString() {
        return "AndroidClientInfo{"
            + "sdkVersion=" + this.sdkVersion + ", "
            + "model=" + this.model + ", "
            + "hardware=" + this.hardware + ", "
            + "device=" + this.device + ", "
            + "product=" + this.product + ", "
            + "osBuild=" + this.osBuild + ", "
            + "manufacturer=" + this.manufacturer + ", "
            + "fingerprint=" + this.fingerprint
            + "}";
    }


    /**
     * Public mutable fields start null and stay null unless set; build() does no validation and
     * may be called repeatedly, each call returning a new instance from the current values.
     */
    public static final class Builder extends AndroidClientInfo.Builder {
        public Integer sdkVersion;
        public String model;
        public String hardware;
        public String device;
        public String product;
        public String osBuild;
        public String manufacturer;
        public String fingerprint;

        /**
         * Each setter overwrites the stored value, so the last call wins, and returns this builder
         * so calls can be chained.
         */
        @Override
        public AndroidClientInfo.Builder setSdkVersion(Integer sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setModel(String model) {
            this.model = model;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setHardware(String hardware) {
            this.hardware = hardware;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setDevice(String device) {
            this.device = device;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setProduct(String product) {
            this.product = product;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setOsBuild(String osBuild) {
            this.osBuild = osBuild;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setFingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        @Override
        public AndroidClientInfo build() {
            // Arguments must follow the constructor's parameter order; swapping two String fields
            // here would compile but misassign them.
            return new AndroidClientInfoImpl(
                sdkVersion,
                model,
                hardware,
                device,
                product,
                osBuild,
                manufacturer,
                fingerprint);
        }
    }

}
