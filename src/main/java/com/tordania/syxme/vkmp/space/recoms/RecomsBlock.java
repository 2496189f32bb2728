/*
 * A titled group of recommended albums keyed by url; previewAlbom starts as an empty list.
 */
package com.tordania.syxme.vkmp.space.recoms;

import java.util.ArrayList;

public class RecomsBlock {
    public String title;
    public String url;
    public ArrayList<RecomsAlbum> previewAlbom;
    /**
     * Defaults to true unless a caller changes it.
     */
    public Boolean isShowAll = true;
    public RecomsBlock(String url, String title){
        this.title = title;
        this.url = url;
        previewAlbom = new ArrayList<>();
    }
}
