/*
 * Parses stream mix settings from an API reply into immutable categories, keeping only three
 * allowed category ids, and turns user choices back into JSON. parse builds the object.
 * defaultSelections gives each category's server-selected option. resolveSelections checks a
 * selection map against the known options, and toJson writes the checked map out with one key per
 * category.
 */
package app.audio2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StreamSettings {
    /**
     * This whitelist holds the only category ids that parse keeps; insertion order is preserved.
     */
    public static final Set allowedIds;

    static {
        Set ids = new LinkedHashSet();
        ids.add("vibes");
        ids.add("recognitions");
        ids.add("langs");
        allowedIds = Collections.unmodifiableSet(ids);
    }

    public final List categories;

    public StreamSettings(ArrayList categories) {
        this.categories = Collections.unmodifiableList(new ArrayList(categories));
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Returns null when json is null, when response.settings.mix_categories is missing, or when no
     * category survives the filters.
     */
    public static StreamSettings parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject settings = null;
        JSONArray categoryArray = null;
        JSONObject response = json.optJSONObject("response");
        if (response != null) {
            settings = response.optJSONObject("settings");
        }

        if (settings != null) {
            categoryArray = settings.optJSONArray("mix_categories");
        }

        if (categoryArray == null) {
            return null;
        }

        ArrayList<MixCategory> categories = new ArrayList();

        Set seenCategoryIds = new LinkedHashSet();
        String id = "";

        for (int categoryIndex = 0; categoryIndex < categoryArray.length(); ++categoryIndex) {
            JSONObject categoryJson = categoryArray.optJSONObject(categoryIndex);
            if (categoryJson != null) {
                id = categoryJson.optString("id", "");
                String title = categoryJson.optString("title", "");
                // A category id is marked as seen only after it yields options, so if a first
                // "vibes" entry has no valid options, a later "vibes" entry can still be accepted.
                if (allowedIds.contains(id) && !isBlank(title) && !seenCategoryIds.contains(id)) {
                    JSONArray optionArray = categoryJson.optJSONArray("options");
                    if (optionArray != null) {
                        ArrayList<MixOption> options = new ArrayList();
                        Set seenOptionIds = new LinkedHashSet();

                        for (int optionIndex = 0; optionIndex < optionArray.length(); ++optionIndex) {
                            JSONObject optionJson = optionArray.optJSONObject(optionIndex);
                            if (optionJson != null) {
                                String optionId = optionJson.optString("id", "");
                                String optionTitle = optionJson.optString("title", "");
                                // An option needs a non-blank id and title; for repeated option
                                // ids the first one wins.
                                if (!isBlank(optionId) && !isBlank(optionTitle) && seenOptionIds.add(optionId)) {
                                    options.add(new MixOption(optionId, optionTitle, optionJson.optBoolean("selected", false)));
                                }
                            }
                        }

                        if (!options.isEmpty()) {
                            seenCategoryIds.add(id);
                            categories.add(new MixCategory(id, title, options));
                        }
                    }
                }
            }
        }

        // Callers get null rather than an empty settings object.
        return categories.isEmpty() ? null : new StreamSettings(categories);
    }

    /**
     * Each parsed category becomes a key mapped to an array of zero or one id; choosing a valid
     * option "a" in vibes gives "vibes":["a"], and every other category maps to [].
     */
    public final String toJson(Map selections) {
        Map resolvedSelections = resolveSelections(selections);
        JSONObject root = new JSONObject();
        try {
            for (MixCategory category : new ArrayList<MixCategory>(this.categories)) {
                JSONArray selectedIds = new JSONArray();
                String selectedId = (String) resolvedSelections.get(category.id);
                if (selectedId != null && !selectedId.isEmpty()) {
                    selectedIds.put(selectedId);
                }
                root.put(category.id, selectedIds);
            }
            return root.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not serialize stream settings", e);
        }
    }

    /**
     * Maps each category to the first option flagged selected, or to "" when none is flagged.
     */
    public final Map defaultSelections() {
        Map selections = new LinkedHashMap();
        for (MixCategory category : new ArrayList<MixCategory>(this.categories)) {
            String selectedOptionId = "";
            for (MixOption option : new ArrayList<MixOption>(category.options)) {
                if (option.selected) {
                    selectedOptionId = option.id;
                    break;
                }
            }
            selections.put(category.id, selectedOptionId);
        }
        return Collections.unmodifiableMap(selections);
    }

    /**
     * Unknown or missing choices become "", keys that are not categories are dropped, and a null
     * map gives "" for every category.
     */
    public final Map resolveSelections(Map selections) {
        LinkedHashMap resolvedSelections = new LinkedHashMap();
        for (MixCategory category : new ArrayList<MixCategory>(this.categories)) {
            String selectedId = selections == null ? null : (String) selections.get(category.id);
            String resolvedId = "";
            if (selectedId != null) {
                Iterator<MixOption> optionIterator = category.options.iterator();
                while (true) {
                    if (!optionIterator.hasNext()) {
                        break;
                    }
                    if (optionIterator.next().id.equals(selectedId)) {
                        resolvedId = selectedId;
                        break;
                    }
                }
            }
            resolvedSelections.put(category.id, resolvedId);
        }
        return Collections.unmodifiableMap(resolvedSelections);
    }
}
