package app.json;

import org.json.JSONObject;

/**
 * Reads one field of a JSON object, giving the default when the key is absent, null or of a type
 * that cannot be read as the one asked for.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    public static String getString(JSONObject json, String key, String def) {
        if (!json.has(key) || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static int getInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }

    /**
     * A missing key gives false; 1 and "1" count as true, like true itself.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && "1".equals(String.valueOf(value));
    }
}
