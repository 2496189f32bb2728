/*
 * Only stores the URL given to the constructor, in a private field.
 */
package com.tordania.syxme.vkmp.space.hls;

public class HLSChunker {

    private String hlsUrl;

    public HLSChunker(String hlsUrl){
        this.hlsUrl = hlsUrl;
    }
}
