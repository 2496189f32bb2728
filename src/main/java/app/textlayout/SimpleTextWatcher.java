/*
 * Supplies empty beforeTextChanged and onTextChanged, the latter final, so subclasses implement
 * only afterTextChanged.
 */
package app.textlayout;

import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
