/*
 * Callback that receives a batch of recommended albums together with block and next strings.
 */
package com.tordania.syxme.vkmp.space.recoms;

import java.util.ArrayList;

public interface RecomsAlbumsCallBack {
    public void initCompleate(ArrayList<RecomsAlbum> recomsAlbum, String block, String next);
}
