/*
 * Keeps a serializable, ordered list of cookie name/value pairs and converts between that list and
 * header text. Entries come from three places: direct calls (push, setValue), parsing a
 * "name=value;name=value" string (fromString), or merging response headers (merge, which passes
 * each Set-Cookie value to findAndReplace). toHeaders and toString both rebuild the same
 * ";"-joined string, so the output of one can be fed back into fromString. Every lookup compares
 * names exactly and case-sensitively.
 */
package com.tordania.syxme.vkmp.space;

import com.tordania.syxme.vkmp.methods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cookie implements Serializable {
    List<ObjectJS> array = new ArrayList<ObjectJS>();

    public String getByName(String name) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).name.equals(name)) {
                return array.get(i).value;
            }
        }
        return null;
    }

    /**
     * Adds the pair only when the name is absent; it returns false and leaves the stored value
     * unchanged on a duplicate.
     */
    public Boolean push(String name, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).name.equals(name)) {
                return false;
            }
        }
        array.add(new ObjectJS(name, value));
        return true;
    }

    /**
     * The return value reports whether a new entry was appended. It is false when an existing
     * value was overwritten and true when the name was new.
     */
    public Boolean setValue(String name, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).name.equals(name)) {
                array.get(i).value = value;
                return false;
            }
        }
        array.add(new ObjectJS(name, value));
        return true;
    }

    public void clear() {
        array.clear();
    }

    /**
     * The header name must equal "Set-Cookie" exactly, so "set-cookie" is ignored. It returns true
     * if at least one such header was handled.
     */
    public boolean merge(List<ObjectJS> headers) {
        Boolean merged = false;
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).name.equals("Set-Cookie")) {
                findAndReplace(headers.get(i).value);
                merged = true;
            }
        }
        return merged;
    }

    /**
     * The pairs are joined with ";" and no space, for example "a=1;b=2". An empty list gives "".
     */
    public String toHeaders() {
        String headers = "";
        for (int i = 0; i < array.size(); i++) {
            headers += array.get(i).name + "=" + array.get(i).value;
            if (i < array.size() - 1) headers += ";";
        }
        return headers;
    }

    @Override
    public String toString() {
        String headers = "";
        for (int i = 0; i < array.size(); i++) {
            headers += array.get(i).name + "=" + array.get(i).value;
            if (i < array.size() - 1) headers += ";";
        }
        return headers;
    }

    /**
     * Splitting uses ";" and then the first "=", so "a=1;b=x=y" yields a→1 and b→x=y. Spaces are
     * kept in names, and a piece without "=" throws ArrayIndexOutOfBoundsException. Pairs are
     * appended without checking for duplicates.
     */
    public void fromString(String cookie) {
        if (cookie != null && !cookie.isEmpty()) {
            String[] q = cookie.split(";");
            for (String aQ : q) array.add(new ObjectJS(aQ.split("=", 2)[0], aQ.split("=", 2)[1]));
        }
    }

    public void print() {
        System.out.println("========COOKIE_PRINT=========");
        for (ObjectJS m : array) {
            System.out.println(m.name + ":" + m.value);
        }
        System.out.println("---------COOKIE_PRINT---------");
    }

    void findAndReplace(String headerSetCookie) {
        // Only the text before the first ";" is used. For "sid=abc; Path=/" the name is sid and
        // the value is abc.
        String cookieName = headerSetCookie.split(";")[0].split("=", 2)[0];
        String cookieValue = headerSetCookie.split(";")[0].split("=", 2)[1];
        Boolean found = false;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).name.equals(cookieName)) {
                found = true;
                // A value of exactly "DELETED" removes the existing entry. The loop stops right
                // after, so the index shift caused by the removal does no harm.
                if (cookieValue.equals("DELETED")) array.remove(i);
                else    array.get(i).value = cookieValue;
                break;
            }
        }
        // A "DELETED" value for an unknown name is dropped rather than stored.
        if (!found && !cookieValue.equals("DELETED"))
            array.add(new ObjectJS(cookieName, cookieValue));

    }

    public String getString() {
        return methods.headersString(array);
    }
}
