/*
 * Fills accessibility node info for a TextInputLayout from the layout's text, hint, placeholder,
 * error and counter state. d first lets the wrapped delegate populate the node and then replaces
 * the text, hint, maximum length, error and label links. e passes events on after the default
 * handling. Pre-O devices have no hint field, so the hint is folded into the node text there.
 */
package app.textinput;

import android.os.Build;
import android.support.v4.media.session.o0_2;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.prefs.q0_2;

public final class TextInputAccessibilityDelegate extends g0.b_2 {

  public final TextInputLayout layout;

  public TextInputAccessibilityDelegate(TextInputLayout layout) {
    this.layout = layout;
  }

  @Override
  public final void d(
      View host, h0.j_2 info) {
    // Default population runs first, so everything set below overrides it.
    this.a.onInitializeAccessibilityNodeInfo(host, info.a);

    EditText editText = layout.getEditText();
    CharSequence text = editText != null ? editText.getText() : null;
    CharSequence hint = layout.getHint();
    CharSequence error = layout.getError();
    CharSequence placeholderText = layout.getPlaceholderText();
    int counterMaxLength = layout.getCounterMaxLength();
    CharSequence counterOverflowDescription = layout.getCounterOverflowDescription();

    boolean showingText = !TextUtils.isEmpty(text);
    boolean hasText = !TextUtils.isEmpty(hint);
    boolean shouldShowPlaceholderText = !layout.F0;
    boolean containsError = !TextUtils.isEmpty(error);

    // An error is reported when either the error text or the counter-overflow description is
    // non-empty; the error text takes precedence, and overflow is used only when there is no
    // error.
    boolean errorShown = containsError || !TextUtils.isEmpty(counterOverflowDescription);

    String hintString = hasText ? hint.toString() : "";

    final StartIconLayout startIconLayout = layout.m;
    final View prefixTextView = startIconLayout.prefixTextView;
    if(prefixTextView.getVisibility() == View.VISIBLE) {
      info.a.setLabelFor(prefixTextView);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        o0_2.d(prefixTextView, info.a);
      }
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        o0_2.d(startIconLayout.startIconView, info.a);
      }
    }
    // Set editText info.
    if (showingText) {
      info.l(text);
    } else if (!TextUtils.isEmpty(hintString)) {
      info.l(hintString);
      if (shouldShowPlaceholderText && placeholderText != null) {
        info.l(hintString + ", " + placeholderText);
      }
    } else if (placeholderText != null) {
      info.l(placeholderText);
    }

    if (!TextUtils.isEmpty(hintString)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          info.a.setHintText(hintString);
        } else {
          info.a.getExtras().putCharSequence("androidx.view.accessibility.AccessibilityNodeInfoCompat.HINT_TEXT_KEY", hintString);
        }
      } else {
        // With no hint field before O, the hint is joined to the text, giving "abc, Search" when
        // the user has typed "abc".
        final CharSequence nodeText;
        if (showingText) {
          nodeText = text + ", " + hintString;
        } else {
          nodeText = hintString;
        }
        info.l(nodeText);
      }
      boolean showingHintText = !showingText;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        info.a.setShowingHintText(showingHintText);
      } else {
        info.h(4, showingHintText);
      }
    }

    // Set counter info.
    if (text == null || text.length() != counterMaxLength) {
      counterMaxLength = -1;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      info.a.setMaxTextLength(counterMaxLength);
    }

    // Set error info.
    if (errorShown) {
      if (!containsError) {
        error = counterOverflowDescription;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        info.a.setError(error);
      }
    }

    q0_2 helperTextView = layout.u.y;
    if (helperTextView != null) {
      info.a.setLabelFor(helperTextView);
    }
    layout.n.b().n(info);
  }

  @Override
  public final void e(View host, AccessibilityEvent event) {
    super.e(host, event);
    layout.n.b().o(event);
  }
}
