package unnamed;

/**
 * VAST element names the processor looks up by tag.
 */
public enum VastElement {
    vastAdTagURI("VASTAdTagURI");

    private final String value;

    VastElement(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
