/*
 * An immutable value pairing a NetworkType with an AndroidClientInfo, built only through its
 * nested Builder because the constructor is private. equals, hashCode and toString all derive from
 * just those two fields, treating null fields as equal to null and as hash 0.
 */
package unnamed;

public final class ClientInfo extends NetworkInfo {
    public final NetworkType clientType;
    public final AndroidClientInfo androidClientInfo;

    private ClientInfo(NetworkType clientType, AndroidClientInfo androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public AndroidClientInfo getInfo() {
        return androidClientInfo;
    }

    @Override
    public NetworkType getType() {
        return clientType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof NetworkInfo) {
            NetworkInfo that = (NetworkInfo) o;
            // Each field is compared null-safely: two nulls count as equal, otherwise the field's
            // own equals decides.
            return (this.clientType == null ? ((ClientInfo) that).clientType == null : this.clientType.equals(((ClientInfo) that).clientType)) && (this.androidClientInfo == null ? ((ClientInfo) that).androidClientInfo == null : this.androidClientInfo.equals(((ClientInfo) that).androidClientInfo));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the two field hashes with the multiplier 1000003 in int arithmetic; with both
        // fields null, 1000003 * 1000003 wraps to -721379959.
        return (((clientType == null ? 0 : clientType.hashCode()) ^ 1000003) * 1000003) ^ (androidClientInfo != null ? androidClientInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ClientInfo{clientType=" + clientType
                + ", androidClientInfo=" + androidClientInfo
                + "}";
    }


    /**
     * Setters return the builder for chaining; build performs no checks, so any field left unset
     * is null in the result.
     */
    public final static class Builder extends NetworkInfo.Builder {
        public NetworkType clientType;
        public AndroidClientInfo androidClientInfo;


        @Override
        public NetworkInfo.Builder setInfo(AndroidClientInfo androidClientInfo) {
            this.androidClientInfo = androidClientInfo;
            return this;
        }

        @Override
        public NetworkInfo.Builder setType(NetworkType clientType) {
            this.clientType = clientType;
            return this;
        }

        @Override
        public NetworkInfo build() {
            return new ClientInfo(clientType, androidClientInfo);
        }
    }
}
