/*
 * Holds a playlist's name and URL as two package-visible fields.
 */
package com.tordania.syxme.vkmp;

class MPlayList
{
    String name;
    String url;

    MPlayList(String name, String url)
    {
        this.name=name;
        this.url=url;
    }
}
