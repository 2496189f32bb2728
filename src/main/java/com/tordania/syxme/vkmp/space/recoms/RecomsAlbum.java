/*
 * Plain data holder for one recommended album or playlist, filled by one of five constructors that
 * differ in how many fields they set. Fields a constructor does not set keep their initializers:
 * artistName, follow_hash and context start empty, artist starts as "VK", and title, the ids,
 * cover and access_hash stay null.
 */
package com.tordania.syxme.vkmp.space.recoms;

public class RecomsAlbum {
    public String title;
    public String owner_id;
    public String playlist_id;
    public String access_hash;
    public String cover;
    public String artistName = "";
    public String artist = "VK";
    public String follow_hash = "";
    public String context = "";

    /**
     * Leaves access_hash null and artist at its "VK" default.
     */
    public RecomsAlbum(String title, String owner_id, String playlist_id, String cover){
        this.title = title;
        this.owner_id = owner_id;
        this.playlist_id = playlist_id;
        this.cover = cover;
    }

    public RecomsAlbum(String title, String owner_id, String playlist_id, String cover, String access_hash){
        this.title = title;
        this.owner_id = owner_id;
        this.playlist_id = playlist_id;
        this.cover = cover;
        this.access_hash = access_hash;
    }

    public RecomsAlbum(String title, String owner_id, String playlist_id, String cover, String access_hash, String artist){
        this.title = title;
        this.owner_id = owner_id;
        this.playlist_id = playlist_id;
        this.cover = cover;
        this.access_hash = access_hash;
        this.artist = artist;
    }

    public RecomsAlbum(String title, String owner_id, String playlist_id, String cover, String access_hash, String follow_hash, String artist, String artistName){
        this.title = title;
        this.owner_id = owner_id;
        this.playlist_id = playlist_id;
        this.cover = cover;
        this.access_hash = access_hash;
        // A null follow_hash is ignored, so the field keeps its empty default instead of becoming
        // null.
        if (follow_hash != null){
            this.follow_hash = follow_hash;
        }
        this.artist = artist;
        this.artistName = artistName;
    }

    public RecomsAlbum(String title, String owner_id, String playlist_id, String cover, String access_hash, String follow_hash, String artistName){
        this.title = title;
        this.owner_id = owner_id;
        this.playlist_id = playlist_id;
        this.cover = cover;
        this.access_hash = access_hash;
        if (follow_hash != null){
            this.follow_hash = follow_hash;
        }
        // Unlike the other overloads, this one clears artist to an empty string instead of keeping
        // "VK".
        this.artist = "";
        this.artistName = artistName;
    }
}
