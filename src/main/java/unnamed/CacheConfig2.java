/*
 * Holds cache settings copied from a Builder. Callers set options on a Builder, call build(), and
 * read the result through the getters. Every Builder field starts with a default, so any option
 * left untouched keeps that default in each config built. The same Builder can build more than one
 * config.
 */
package unnamed;

public class CacheConfig2 {
    public String directory;
    public long maxAge;
    public long maxCacheSize;
    public int maxFileSize;
    public boolean encrypted;
    public boolean enabled;

    /**
     * Copies each value from the builder, so later changes to the builder do not reach this
     * config. directory stays null unless setDirectory was called.
     */
    public CacheConfig2(Builder builder) {
        this.enabled = builder.enabled;
        this.directory = builder.directory;
        this.maxCacheSize = builder.maxCacheSize;
        this.maxFileSize = builder.maxFileSize;
        this.encrypted = builder.encrypted;
        this.maxAge = builder.maxAge;
    }

    public String getDirectory() {
        return directory;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public static final class Builder {
        public boolean enabled = true;
        public String directory;
        /**
         * The defaults are 100 * 1024 * 1024 = 104,857,600 bytes here and 10,485,760 bytes for
         * maxFileSize. Both products fit in int.
         */
        public long maxCacheSize = 100 * 1024 * 1024;
        public int maxFileSize = 10 * 1024 * 1024;
        public boolean encrypted = false;
        /**
         * The trailing 1000L makes the product long. In int arithmetic the result, 2,592,000,000
         * (30 days in milliseconds), would overflow past 2,147,483,647.
         */
        public long maxAge = 30 * 24 * 60 * 60 * 1000L;

        public Builder() {
        }

        public CacheConfig2 build() {
            return new CacheConfig2(this);
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setMaxAge(long maxAge) {
            this.maxAge = maxAge;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        /**
         * Only this setter rejects negative values. Zero is accepted, and the other setters take
         * any value.
         */
        public Builder setMaxFileSize(int maxSizePerFileCache) {
            if (maxSizePerFileCache < 0) {
                throw new IllegalArgumentException("maxSizePerFileCache < 0: " + maxSizePerFileCache);
            }
            this.maxFileSize = maxSizePerFileCache;
            return this;
        }

        public Builder disable() {
            this.enabled = false;
            return this;
        }

        public Builder setMaxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }
    }
}
