/*
 * Keeps an ordered, serializable list of header name/value pairs that may contain duplicates.
 * setHeader replaces the value of the first pair with a matching name, while pushHeader always
 * appends. The copy constructor builds new pair objects, so editing the copy does not change the
 * source. headersString renders the pairs as a quoted, brace-wrapped text map.
 */
package com.tordania.syxme.vkmp.space;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Headers implements Serializable {
    public final List<ObjectJS> items;

    /**
     * Stores the given list itself, so later changes to the caller's list show up here and the
     * reverse.
     */
    public Headers(List<ObjectJS> items) {
        this.items = items;
    }

    public Headers() {
        items = new ArrayList<ObjectJS>();
    }

    public void setHeader(String name,String value) {
       Boolean re = false;
        for(ObjectJS u : items) {
            if(u.name.equals(name)) {
                u.value = value;re=true;break;
            } 
        }
        // No match was found, so the pair is appended. Only the first pair with that exact name is
        // ever updated.
        if(!re) items.add(new ObjectJS(name,value));
    }

    public void pushHeader(String name,String value) {
        items.add(new ObjectJS(name,value));
    }

    public Headers(Headers source) {
        items = new ArrayList<ObjectJS>();
        for (int i = 0; i < source.items.size(); i++) {
            items.add(new ObjectJS(source.items.get(i).name, source.items.get(i).value));
        }
    }

    public String headersString() {
        // For a→1 and b→2 the result is "{'a':'1','b':'2'}", and an empty list gives "{}". This is
        // the only method that locks on items.
        String headers = "{";
        synchronized (items) {
            for (int i = 0, end = items.size() - 1; i <= end; i++) {
                headers += "'" + items.get(i).name + "':'" + items.get(i).value + "'";
                if ( i < end) headers += ",";
            }
        }
        headers += "}";
        return headers;
    }

    public void print() {
        System.out.println("========HEADERS_PRINT=========");
        for(ObjectJS m : items ) {
            System.out.println(m.name + ":" +m.value);
        }
        System.out.println("---------HEADERS_PRINT---------");
    }

    public void remove(String name) {
        for (int i = 0; i <= items.size()-1; i++) {
            if (items.get(i).name.equals(name)) items.remove(i);
        }
    }

    public String getHeader(String w) {
        for(ObjectJS u : items) {
            // Uses substring matching, so "Type" matches a "Content-Type" pair. The first match
            // wins, and "" is returned when nothing matches.
            if(u.name.contains(w)) return  u.value;
        }
        return  "";
    }

    public List<ObjectJS> getHeaders() {
        return items;
    }
}
