/*
 * Collects request parameters as name and value pairs in insertion order and renders them as a
 * form-encoded string. Every set, put, add and putInt overload appends one HttpHeader to the
 * shared list, so repeated names are all kept. pull, or toFormString, then encodes each name and
 * value as UTF-8 and joins them with "&".
 */
package app.request;

import android.text.TextUtils;

import app.player.HttpHeader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    List<HttpHeader> array = new ArrayList<HttpHeader>();

    /**
     * Every caller passes 1.
     */
    public RequestParams(int kind) {
    }

    public RequestParams() {
    }

    public void set(String name, String val) {
        array.add(new HttpHeader(name, val));
    }

    /**
     * Numbers become text by string concatenation, so a null Long is stored as the text "null".
     */
    public void set(String name, Long val) {
        array.add(new HttpHeader(name, val + ""));
    }

    public void set(String name, int val) {
        array.add(new HttpHeader(name, val + ""));
    }

    public void put(String name, String val) {
        set(name, val);
    }

    public void add(String name, String val) {
        set(name, val);
    }

    /**
     * The value comes first: putInt(20, "count") adds count=20.
     */
    public void putInt(int val, String name) {
        set(name, val);
    }

    public void put(int val, String name) {
        set(name, val);
    }

    public String toFormString() {
        return pull();
    }

    /**
     * Example: set("q", "a b") then set("n", 2) gives "q=a+b&n=2", because URLEncoder writes a
     * space as "+". If encoding throws, the loop stops and only the pairs before it are joined; an
     * empty list gives "".
     */
    public String pull() {
        List<String> items = new ArrayList<String>();
        try {
            for(int i = 0; i < array.size(); i++) {
                items.add(URLEncoder.encode(array.get(i).name, "UTF-8") + "=" +
                          URLEncoder.encode(array.get(i).value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TextUtils.join("&", items);
    }

    public void print() {
        System.out.println("========RequestParams_PRINT=========");
        try {
            for (int i = 0; i < array.size(); i++) {
                System.out.println(URLEncoder.encode(array.get(i).name, "UTF-8") + "=" +
                        URLEncoder.encode(array.get(i).value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("========RequestParams_PRINT=========");
    }
}
