/*
 * Wraps a serializable list of Track objects for the player, with lookup, swapping, radio entries
 * and availability marking by hash.
 */
package app.player;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public final class TrackList implements Serializable {
    public final ArrayList<Track> items = new ArrayList<>();

    public TrackList(ArrayList<Track> tracks) {
        items.addAll(tracks);
    }

    public TrackList() {
    }

    public Track getItem(int index) {
        // An empty list or index -1 logs and returns a new placeholder track; any other
        // out-of-range index throws from ArrayList.get.
        if (items.size() != 0 && index != -1) {
            return items.get(index);
        }
        Log.d("VKMP77", "PlayListField get" + index + " " + items.size());
        return new Track("Player");
    }

    public int getSize() {
        return items.size();
    }

    public int getCount() {
        return items.size();
    }

    public void swapItems(int indexA, int indexB) {
        try {
            // Out-of-range indexes are swallowed, leaving the list as it was.
            Collections.swap(items, indexA, indexB);
        } catch (Exception ignored) {}
    }

    public void addRadio(String name, String rid, Boolean available, String bitrate) {
        items.add(new Track("Радио", name, "radio", rid, available, bitrate, "∞"));
    }

    public void markItem(String hash, boolean isAvailable) {
        for (int i = 0; i < items.size(); ++i) {
            Track o = items.get(i);
            // Marks only the first track with a matching hash; every track checked must have a
            // non-null hash.
            if (o.hash.equals(hash)) {
                o.available = isAvailable;
                break;
            }
        }

    }


}
