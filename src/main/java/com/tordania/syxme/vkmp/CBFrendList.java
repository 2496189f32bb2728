/*
 * Callback with one method that receives a FrendList result.
 */
package com.tordania.syxme.vkmp;

import com.tordania.syxme.vkmp.space.FrendList;

interface CBFrendList {
    public void cb(FrendList frendList);
}
