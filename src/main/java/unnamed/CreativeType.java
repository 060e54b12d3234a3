/*
 * Ad creative kinds whose toString returns the lowercase text value, while name() still returns
 * the constant name.
 */
package unnamed;

public enum CreativeType {
    HTML("html"),
    NATIVE("native"),
    JAVASCRIPT("javascript");
    private final String value;

    CreativeType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
