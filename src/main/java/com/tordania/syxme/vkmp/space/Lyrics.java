/*
 * Declares one package-private char field, initialized to 0x1E, and nothing else.
 */
package com.tordania.syxme.vkmp.space;

public class Lyrics {

    char END_RECORD = 0x1E;

}
