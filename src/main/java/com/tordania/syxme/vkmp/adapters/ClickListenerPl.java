/*
 * Single-method callback through which the adapters report the integer position, index or id of a
 * tapped row.
 */
package com.tordania.syxme.vkmp.adapters;

public interface ClickListenerPl {
    public void cb(int id);
}
