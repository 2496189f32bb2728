/*
 * Layout parameters for a grid child, holding its span index and size, first and last row flags, a
 * fixed-height flag and a full-span flag. Of these six fields, the copy constructor carries over
 * only fullSpan. The no-argument form passes -2 to the base class and starts with fullSpan false.
 */
package app.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class GridLayoutParams extends BaseLayoutParams {
    public int spanIndex;
    public int spanSize;
    public boolean firstRow;
    public boolean lastRow;
    public boolean fixedHeight;
    public boolean fullSpan;

    public GridLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GridLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public GridLayoutParams(GridLayoutParams gridLayoutParams) {
        super(gridLayoutParams);
        this.fullSpan = gridLayoutParams.fullSpan;
    }

    public GridLayoutParams() {
        super(-2);
        this.fullSpan = false;
    }
}
