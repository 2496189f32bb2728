package com.tordania.syxme.vkmp.space;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable settings. The playlists list is untyped.
 */
public class appConfig implements Serializable {
    public final ArrayList playlists;
	
	public Boolean notifications;
	public Boolean autoPlay;
    public Boolean darkTheme;
    public Boolean showCovers;
    public Boolean cacheEnabled;
	
	/**
	 * Defaults: notifications, autoPlay and darkTheme off; cacheEnabled and showCovers on.
	 */
	public appConfig(){
		notifications = autoPlay = darkTheme = false;
		cacheEnabled = showCovers = true;
        playlists = new ArrayList();
	}
}
