/*
 * Keeps a flat index of normalized words, each pointing at a playlist name and a track index in
 * the shared VPlayList. It answers a query by collecting every matching track into a new PlayList.
 * createWord and both flush methods build and prune the index, and searchAudio reads it.
 */
package com.tordania.syxme.vkmp.space.search;

import com.tordania.syxme.vkmp.space.PlayList;
import com.tordania.syxme.vkmp.space.VPlayList;

import java.util.ArrayList;
import java.util.List;

public class SearchEngine {
    private final VPlayList list;
    private List<SearchItem> array;
    public SearchEngine(VPlayList list){
        this.list = list;
        array = new ArrayList<>();
    }

    /**
     * Words are lower-cased and stripped of spaces. A word is skipped when any existing item
     * already matches it, so the first entry wins even if it points at another playlist.
     */
    public void createWord(String word, String playlist, int index){
        word = word.toLowerCase();
        word = word.replaceAll(" ","");
        boolean contains = false;
        for (int i = 0; i<array.size(); i++){
            if (array.get(i).isMatch(word)){
                contains = true;
                break;
            }
        }
        if (!contains)
            array.add(new SearchItem(word, playlist, index));
    }

    public void flush(){
        array = new ArrayList<>();
    }

    public void flush(String playlist){
        for (int i = 0; i<array.size(); i++){
            if (array.get(i).playlist.equals(playlist)){
                // Stepping i back after a removal stops the element that shifted into slot i from
                // being skipped.
                array.remove(i);
                i--;
            }
        }
    }

    public PlayList searchAudio(String word){
        PlayList pl = new PlayList();
        word = word.toLowerCase();
        word = word.replaceAll(" ","");

        // A query of zero or one character after normalization returns the empty list.
        if (word.length()<=1) return pl;
        for (int i = 0; i<array.size(); i++){
            SearchItem item = array.get(i);
            if (item.isMatch(word)){
                pl.push(list.item(item.playlist).getFieldnotRandom(item.index));
            }
        }
        return pl;
    }
}
