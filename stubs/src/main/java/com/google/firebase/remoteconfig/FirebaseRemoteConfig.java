package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import stubs.remoteconfig.RemoteSettings;

/**
 * Stand-in for the remote-config service (not served, and a server that is not rebuilt): a fetch
 * always succeeds at once and the values come from the local settings file of
 * {@link RemoteSettings} (stubs/src/main/resources/stubs/remoteconfig/remote-settings.json).
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        return RemoteSettings.getString(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(RemoteSettings.getString(key).trim());
    }

    public long getLong(String key) {
        String value = RemoteSettings.getString(key).trim();
        return value.isEmpty() ? 0L : Long.parseLong(value);
    }
}
