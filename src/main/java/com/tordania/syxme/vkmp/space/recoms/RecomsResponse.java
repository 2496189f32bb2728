/*
 * One titled recommendation entry with an id; the constructor sets owner to an empty string and
 * gives it a new empty PlayList.
 */
package com.tordania.syxme.vkmp.space.recoms;

import com.tordania.syxme.vkmp.space.PlayList;

public class RecomsResponse {
    public String title;
    public String owner;
    public String id;
    public PlayList playList;

    public RecomsResponse(String title, String id){
        this.title = title;
        this.id = id;
        this.playList = new PlayList();
        this.owner = "";
    }
}
