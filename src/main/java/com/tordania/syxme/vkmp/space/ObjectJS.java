/*
 * A serializable, mutable name/value pair used as the entry type in the cookie and header lists.
 */
package com.tordania.syxme.vkmp.space;

import java.io.Serializable;

public class ObjectJS implements Serializable {

     public String name;

     public String value;

     public ObjectJS(String from, String properties) {
        name = from;
        value = properties;
    }

}
