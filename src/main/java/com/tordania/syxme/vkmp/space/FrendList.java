/*
 * Wraps a growable list of Frend objects. It offers index access, appending either a ready Frend
 * or the three strings its constructor takes, and a size count.
 */
package com.tordania.syxme.vkmp.space;

import java.util.ArrayList;
import java.util.List;

public class FrendList {
    public List<Frend> array;

    public FrendList() {
        this.array = new ArrayList<Frend>();
    }


    public Frend get(int i) {
        return array.get(i);
    }

    public void push(String str, String state, String id) {
        array.add(new Frend(str, state, id));
    }

    public void push(Frend frend) {
        array.add(frend);
    }

    public int length() {
        return array.size();
    }
}
