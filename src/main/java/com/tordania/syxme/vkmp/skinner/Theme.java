/*
 * Holds one named theme's textures, colors and tints in maps keyed by name, with extend pointing
 * to another Theme.
 */
package com.tordania.syxme.vkmp.skinner;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class Theme {
    public String name;
    public HashMap<String, Drawable> textures;
    public HashMap<String, Integer> colors;
    public Theme extend = null;
    public HashMap<String, ColorFilter> tints = new HashMap<>();


}
