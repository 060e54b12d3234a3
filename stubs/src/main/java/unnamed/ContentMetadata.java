// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): metadata of a cached resource.
package unnamed;

import java.util.Properties;

public class ContentMetadata {
    public final Properties values = new Properties();

    public long get(String name, long defaultValue) {
        String value = values.getProperty(name);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public String get(String name) {
        return values.getProperty(name);
    }

    public void set(String name, Object value) {
        values.setProperty(name, String.valueOf(value));
    }
}
