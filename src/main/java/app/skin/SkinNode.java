/*
 * Tree node of skin data: an optional parent link, colour filters keyed by name, and untyped value
 * and drawable maps. values and drawables start null, while colorFilters always exists.
 */
package app.skin;

import android.graphics.ColorFilter;

import java.util.HashMap;

public final class SkinNode {
    public SkinNode parent = null;
    public final HashMap<String, ColorFilter> colorFilters = new HashMap<>();
    public HashMap<String, Object> values = null;
    public String name;
    public HashMap<String, Object> drawables;
}
