package com.tordania.syxme.vkmp.skinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager built without a Context, vertical by default, as SkinManager hands it out
 * for the skin's lists. Predictive animations are off, so lists swapped under a running animation
 * do not lay out stale positions.
 */
public class XLinearLayoutManager extends LinearLayoutManager {

    public XLinearLayoutManager() {
        this(RecyclerView.VERTICAL);
    }

    public XLinearLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
