package com.tordania.syxme.vkmp.space;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Name/value pairs kept in insertion order. A repeated name is added again, not replaced.
 */
public class PostParams {
    List<ObjectJS> array = new ArrayList<ObjectJS>();

    public void set(String name, String val) {
        array.add(new ObjectJS(name, val));
    }

    public void set(String name, Long val) {
        array.add(new ObjectJS(name, val + ""));
    }

    public void set(String name, int val) {
        array.add(new ObjectJS(name, val + ""));
    }

    /**
     * Builds a form-encoded body, so pairs ("q","a b") and ("n",3) give "q=a+b&n=3". If encoding
     * throws, for example on a null value, only the pairs encoded before it are joined.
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

    /**
     * Writes the same encoded pairs to standard output, one per line.
     */
    public void print() {
        System.out.println("========PostParams_PRINT=========");
        try {
            for (int i = 0; i < array.size(); i++) {
                System.out.println(URLEncoder.encode(array.get(i).name, "UTF-8") + "=" +
                        URLEncoder.encode(array.get(i).value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("========PostParams_PRINT=========");
    }
}
