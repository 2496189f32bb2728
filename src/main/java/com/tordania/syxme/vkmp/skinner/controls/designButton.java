/*
 * A designView built from XML attribute nodes or the usual Android constructors.
 */
package com.tordania.syxme.vkmp.skinner.controls;

import android.content.Context;
import android.util.AttributeSet;

import org.w3c.dom.NamedNodeMap;

public class designButton extends designView {
    /**
     * Only this constructor marks the view focusable and clickable; the others keep designView's
     * settings.
     */
    public designButton(Context context, NamedNodeMap namedNodeMap) {
        super(context, namedNodeMap);
        setFocusable(true);
        setClickable(true);
    }

    public designButton(Context context) {
        super(context);
    }

    public designButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public designButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
