/*
 * Callbacks for removing an item or moving it between positions.
 */
package com.tordania.syxme.vkmp.adapters;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);
    boolean onItemMove(int fromPosition, int toPosition);

}
