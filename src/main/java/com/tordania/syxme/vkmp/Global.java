/*
 * Static fields holding the playlist, user id, headers and auth cookie, shared across the app.
 */
package com.tordania.syxme.vkmp;

import com.tordania.syxme.vkmp.space.Cookie;
import com.tordania.syxme.vkmp.space.Headers;
import com.tordania.syxme.vkmp.space.PlayList;

public class Global {
    public static PlayList playList;
    public static String vk_id;
    public static Headers main_headers;
    public static Cookie cookie_auth;
}
