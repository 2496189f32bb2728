/*
 * Callback pair reporting the success or failure of an operation.
 */
package com.tordania.syxme.vkmp;

interface Internet {
    void good();

    void failed();
}
