/*
 * Callbacks for when a row becomes selected and is cleared.
 */
package com.tordania.syxme.vkmp.adapters;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
