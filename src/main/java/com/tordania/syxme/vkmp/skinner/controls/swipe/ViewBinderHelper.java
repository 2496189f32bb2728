package com.tordania.syxme.vkmp.skinner.controls.swipe;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the swipe state of list rows across rebinds, keyed by the row's id string: the layout
 * bound under each key, its last drag state and the keys whose swipe is locked. With openOnlyOne,
 * opening a row closes every other one.
 */
public class ViewBinderHelper {
    public final Map<String, SwipeRevealLayout> layouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayout>());
    public final Map<String, Integer> states = Collections.synchronizedMap(new HashMap<String, Integer>());
    public final Set<String> lockedKeys = Collections.synchronizedSet(new HashSet<String>());
    public volatile boolean openOnlyOne = false;

    /**
     * Stores the new state of the row under id; when the row starts to open or is dragged and only
     * one row may be open, closes the others.
     */
    public void onStateChanged(String id, SwipeRevealLayout layout, int state) {
        this.states.put(id, state);
        if (this.openOnlyOne && state != SwipeRevealLayout.STATE_CLOSE && state != SwipeRevealLayout.STATE_CLOSING) {
            synchronized (this.layouts) {
                for (Map.Entry<String, SwipeRevealLayout> entry : this.layouts.entrySet()) {
                    if (!entry.getKey().equals(id) && entry.getValue() != layout) {
                        entry.getValue().close(true);
                        this.states.put(entry.getKey(), SwipeRevealLayout.STATE_CLOSE);
                    }
                }
            }
        }
    }
}
