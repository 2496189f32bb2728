/*
 * Holds a status flag that starts false, plus an audio index.
 */
package com.tordania.syxme.vkmp.space;

public class LiveStatus {

    public Boolean status = false;

    public int audioIndex;

}
