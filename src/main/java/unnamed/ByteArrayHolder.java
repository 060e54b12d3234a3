/*
 * Holds the runtime Class object for byte[], taken from an empty array instance.
 */
package unnamed;

public class ByteArrayHolder {
    public static final Class byteArrayClass = new byte[0].getClass();
}
