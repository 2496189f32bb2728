package app.catalog;

import app.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sections of a catalog.getAudio reply ("catalog" object), keyed by section id, and the id of
 * the section shown first.
 */
public final class CatalogSections {
    public final HashMap<String, Section> sections = new HashMap<>();
    public final String defaultSection;

    public CatalogSections(JSONObject catalog) throws JSONException {
        this.defaultSection = JsonUtil.getString(catalog, "default_section", "");
        if (catalog.has("sections")) {
            JSONArray array = catalog.getJSONArray("sections");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                this.sections.put(JsonUtil.getString(json, "id", ""), new Section(json));
            }
        }
    }
}
