/*
 * A serializable settings record: boxed Boolean flags with defaults set in the constructor, plus a
 * final playlist list that is created once and filled in place.
 */
package com.tordania.syxme.vkmp.space;

import java.io.Serializable;
import java.util.ArrayList;

public class appConfig implements Serializable {
    /**
     * Java serialization writes the list's elements, so every element must be Serializable or
     * saving the config fails.
     */
    public final ArrayList playlists;
	
	public Boolean notifications;
	public Boolean autoPlay;
    public Boolean darkTheme;
    public Boolean loadCovers;
    public Boolean cacheEnabled;
    public Boolean fullScreen;
    public Boolean phonePlaylist;
    public Boolean isVip;
	
	/**
	 * Defaults: notifications, autoPlay, darkTheme, fullScreen and isVip off; cacheEnabled,
	 * loadCovers and phonePlaylist on.
	 */
	public appConfig(){
		notifications = autoPlay = darkTheme = false;
		cacheEnabled = loadCovers = true;
		fullScreen = isVip = false;
		phonePlaylist = true;
        playlists = new ArrayList();
	}
}
