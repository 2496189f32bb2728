/*
 * A serializable holder for a public, initially empty list of CustomPlaylistItem entries.
 */
package com.tordania.syxme.vkmp.space;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomPlaylist implements Serializable {
    public List<CustomPlaylistItem> array = new ArrayList<>();
}
