/*
 * Serializes values with Gson into AppPreferences, using the key with a "cache_" prefix so they
 * stay apart from other preference keys.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Keeps objects as Gson JSON under a key, across restarts.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public Object get(String key, Type type) {
        // A key that was never stored yields null; the caller casts the result to the type it
        // passed in.
        return new Gson().fromJson(AppPreferences.getInstance().get("cache_" + key), type);
    }

    public void put(String key, Object value) {
        AppPreferences.getInstance().put("cache_" + key, new Gson().toJson(value));
    }
}
