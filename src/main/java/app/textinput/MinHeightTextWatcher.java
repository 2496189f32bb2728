/*
 * After every edit, the watcher first calls into the owning layout and then checks the EditText's
 * line count. When the count has dropped and the minimum height differs from layout.E0, the
 * minimum height is reset to E0.
 */
package app.textinput;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class MinHeightTextWatcher implements TextWatcher {

    public final EditText editText;
    public final TextInputLayout layout;
    /**
     * Seeded at construction, so the first edit is compared with the starting line count.
     */
    public int lastLineCount;

    public MinHeightTextWatcher(TextInputLayout layout, EditText editText) {
        this.layout = layout;
        this.editText = editText;
        lastLineCount = editText.getLineCount();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        layout.u(!layout.L0, false);
        if (layout.v) {
            layout.n(s);
        }
        if (layout.D) {
            layout.v(s);
        }
        int lineCount = editText.getLineCount();
        if (lineCount != lastLineCount) {
            // Going from 3 lines to 2 restores the minimum height, while growing from 2 to 3 only
            // records the new count.
            if (lineCount < lastLineCount && editText.getMinimumHeight() != layout.E0) {
                editText.setMinimumHeight(layout.E0);
            }
            lastLineCount = lineCount;
        }
    }
}
