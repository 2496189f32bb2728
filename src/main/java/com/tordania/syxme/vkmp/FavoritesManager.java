/*
 * Holds a reference to the main activity passed in at construction.
 */
package com.tordania.syxme.vkmp;

public class FavoritesManager {
    MainActivity mainActivity;
    public FavoritesManager(MainActivity mainActivity) {

        this.mainActivity = mainActivity;
    }
}
