/*
 * Grid layout manager that makes every child a square. onMeasure records the width from the
 * incoming width spec before the normal measure pass. checkLayoutParams then writes that width
 * divided by the span count into each child's width and height before accepting the params.
 */
package com.tordania.syxme.vkmp.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SQGridLayout extends GridLayoutManager {
    public int measuredWidth = 0;

    public SQGridLayout(int spanCount) {
        super(null, spanCount);
    }

    public SQGridLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    // Makes every cell a square whose side is an equal share of the measured width.
    @Override
    public final boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
        // Integer division: 1080 px over 3 spans gives 360 px cells, while 1000 px over 3 gives
        // 333 px and leaves 1 px unused.
        layoutParams.height = layoutParams.width = this.measuredWidth / getSpanCount();
        return layoutParams instanceof GridLayoutManager.LayoutParams;
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        this.measuredWidth = View.MeasureSpec.getSize(widthSpec);
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public final void setMeasuredDimension(Rect rect, int widthSpec, int heightSpec) {
        super.setMeasuredDimension(rect, widthSpec, heightSpec);
    }
}
