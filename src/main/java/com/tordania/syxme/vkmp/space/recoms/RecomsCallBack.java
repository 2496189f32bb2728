/*
 * Listener for recommendation loading: onLoadone takes a preload object, and initCompleate
 * delivers the responses, the blocks and a playlist.
 */
package com.tordania.syxme.vkmp.space.recoms;

import com.tordania.syxme.vkmp.auth;
import com.tordania.syxme.vkmp.space.PlayList;

import java.util.ArrayList;

public interface RecomsCallBack {
    public void initCompleate(ArrayList<RecomsResponse> recomsResponses, ArrayList<RecomsBlock> recomsBlock, PlayList playList);
    public void onLoadone(auth.recomsPreload preload);
}
