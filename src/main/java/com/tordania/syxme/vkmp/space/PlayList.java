/*
 * Ordered, Gson-serializable list of PlayListField tracks with overloaded push helpers for
 * building it. Lookups match on each field's hash, but in different ways: CheckMatch uses exact
 * equality, removeFromHash a regular expression and setAudioCache a substring. checkCacheList
 * reconciles the list with cached files on disk whose paths contain "_vk_". Entries with no
 * matching file are dropped, and the paths left unclaimed are returned.
 */
package com.tordania.syxme.vkmp.space;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayList implements Serializable
{


    @SerializedName("array")
    public List<PlayListField> array = null;
    public PlayList()
    {
        // The list starts empty rather than null, so the other methods can use it directly.
        array = new ArrayList<PlayListField>();
    }
    public PlayList(List<PlayListField> arr)
    {
        // Copies the given elements into a new ArrayList, so adding to or removing from this list
        // leaves the passed list untouched.
        array = new ArrayList<PlayListField>();
        array.addAll(arr);
    }
    public void push(String hash, String artist, String title, String file, Boolean cache) {
        array.add(new PlayListField(hash, artist, title, file, cache));
    }
    public void push(String hash) {
        array.add(new PlayListField(hash));
    }
    public void push(String hash, String artist, String title, String file, Boolean cache, String owner_id, String date) {
        array.add(new PlayListField(hash, artist, title, file, cache, owner_id, date));
    }
    public void push(String hash, String artist, String title, String file, Boolean cache,int n) {
        array.add(new PlayListField(hash, artist, title, file, cache));
    }
    public void push(String hash, String artist, String title, String file, Boolean cache, String owner_id,
                     String lyrics_id, String advertising, String album, String album_id, String album_owner_id, String genre_id) {
        array.add(new PlayListField(hash, artist, title, file, cache, owner_id,lyrics_id, advertising, album,album_id,album_owner_id, genre_id));
    }
    public void push(String hash, String artist, String title, String file, Boolean access, String owner_id,
                     String album, String album_id, String album_owner_id, String date, String genre_id,
                     String subtitle, Boolean cache) {
        array.add(new PlayListField(hash, artist, title, file, access, owner_id, album,album_id,album_owner_id, date,genre_id, subtitle, cache));
    }
    public void push(PlayList a) {
        array.addAll(a.getArray());
    }
    public void push(List<PlayListField> a) {
        array.addAll(a);
    }
    public void push(PlayListField a) {
        array.add(a);
    }
    public void pushStart(PlayListField a) {
        array.add(0, a);
    }
    /**
     * Uses exact string equality against each stored hash.
     */
    public boolean CheckMatch(String hash) {
        for (PlayListField music : array) {
            if (music.getHash().equals(hash)) return true;
        }
        return false;
    }
    public void removeFromHash(String hash) {
        for (int a = 0; a < array.size(); a++) {
            // The argument is treated as a regular expression that must match the whole stored
            // hash; only the first matching entry is removed.
            if (array.get(a).getHash().matches(hash)) {
                array.remove(a);
                break;
            }
        }
    }
    public void setAudioCache(String hash, boolean isCache) {
        for (int a = 0; a < array.size(); a++) {
            // Substring match: the first entry whose hash contains the argument gets its cache
            // flag set.
            if (array.get(a).getHash().contains(hash)) {
                array.get(a).chache = isCache;
                break;
            }
        }
    }
    public int length() {
        return array.size();
    }
    public void swap(int i, int j) {
        try {
            // Out-of-range indices throw inside Collections.swap and are swallowed, leaving the
            // list unchanged.
            Collections.swap(array, i, j);
        } catch (Exception e) {
        }
    }

    /**
     * Collects absolute paths containing "_vk_" from the app cache directory and from the ".vkmp"
     * folder in external storage; failures reading the external folder are caught and printed.
     */
    public ArrayList<String> reload_cache(Context ct) {
        File[] pU = ct.getCacheDir().listFiles();
        ArrayList<String> paths = new ArrayList<String>();
        for (File file : pU) {
            if (file.getAbsolutePath().contains("_vk_")) {
                paths.add(file.getAbsolutePath());
            }
        }
        try {
            File[] _pU = new File(Environment.getExternalStorageDirectory(), ".vkmp").listFiles();
            for (File file : _pU) {
                if (file.getAbsolutePath().contains("_vk_")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }
    /**
     * Returns the index of the first path containing needle, or -1.
     */
    private int isCache(ArrayList<String> cache, String needle) {
        for (int a = 0; a < cache.size(); a++) {
            if (cache.get(a).contains(needle)) {
                return a;
            }
        }
        return -1;
    }
    /**
     * With an empty playlist every found path is returned as unclaimed.
     */
    public ArrayList<String> checkCacheList(Context ct) {
        ArrayList<String> cache = reload_cache(ct);
        if (array.size() == 0) return cache;
        for (int a = 0; a < array.size(); a++) {
            array.get(a).makeSeach();
        }
        // Walks backwards so that removing entry a does not shift the indices of entries not yet
        // visited.
        for (int a = array.size() - 1; a >= 0; a--) {
            int in = isCache(cache, array.get(a).getHash());
            if (in < 0) {
                array.remove(a);
            } else {
                // Removing the claimed path means each file pairs with at most one track, and the
                // list returned at the end holds only files no track matched.
                if (cache.size() > 0) cache.remove(in);
            }
        }
        return cache == null ? new ArrayList<String>() : cache;
    }
    /**
     * Collects the hashes of entries flagged is_lost, in list order.
     */
    public ArrayList<String> getLostTrack() {
    	 ArrayList<String> retStr = new ArrayList<String>();
        for(int a=0; a<array.size(); a++)
        {
            if(array.get(a).is_lost) {
                retStr.add(array.get(a).getHash());
            }
        }

        return retStr;
    }
    public PlayListField get(int index) {
        // Empty lists and index -1 yield a fresh placeholder field instead of throwing; other
        // invalid indices still throw from List.get.
        if (array.size() == 0 || index == -1) {
            Log.d("VKMP77", "PlayListField get" + index + " " + array.size());
            return new PlayListField("VKMP","Player","123", "null");
        }
        return array.get(index);
    }
    public List<PlayListField> getArray() {
        return array;
    }

    public int size() {
    	return array.size();
    }
}
