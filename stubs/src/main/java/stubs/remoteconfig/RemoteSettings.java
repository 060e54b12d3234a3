package stubs.remoteconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the app's remote config (the settings the app fetches at start; the remote-config
 * service is not rebuilt): the values come from remote-settings.json beside this class. A key
 * holding an object or a list answers its JSON text; a missing key answers "".
 */
public final class RemoteSettings {
    private static JsonObject sValues;

    private RemoteSettings() {
    }

    public static synchronized String getString(String key) {
        if (sValues == null) {
            try (InputStream in = RemoteSettings.class.getResourceAsStream("remote-settings.json")) {
                sValues = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        JsonElement value = sValues.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
