/*
 * Horizontal container at the start of a TextInputLayout that holds a checkable icon button and a
 * prefix text view. The constructor inflates the icon, applies styled attributes read from a, and
 * then adds both children. The container's own visibility follows its children: updateVisibility
 * shows it when the icon is visible or a prefix is set and not hidden. setStartIconDrawable
 * switches the icon through setStartIconVisible, which reruns padding and visibility. The prefix
 * copies the EditText's compound top and bottom padding to line up with the input text, and this
 * is recomputed on each measure.
 */
package app.textinput;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.s_2;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.tordania.syxme.vkmp.R;

import app.prefs.q0_2;

/**
 * Represents the start icon container of a {@link TextInputLayout}, including both the
 * start icon button and the prefix text view.
 */
public final class StartIconLayout extends LinearLayout {


  public final TextInputLayout textInputLayout;
  public final CheckableImageButton startIconView;
  public ColorStateList startIconTintList;
  public PorterDuff.Mode startIconTintMode;
  public int startIconMinSize;
  public ImageView.ScaleType startIconScaleType;
  public View.OnLongClickListener startIconLongClickListener;
  /**
   * When true, the prefix stays hidden even though prefixText is set.
   */
  public boolean textHidden;
  public final q0_2 prefixTextView;
  /**
   * Null whenever the prefix is empty, so an empty string counts as no prefix in updateVisibility.
   */
  public CharSequence prefixText;

  public StartIconLayout(
      TextInputLayout textInputLayout, s_2 a) {
    super(textInputLayout.getContext());
    this.textInputLayout = textInputLayout;
    // The container starts hidden; the updateVisibility call near the end of the constructor
    // decides its final state.
    setVisibility(GONE);
    setOrientation(HORIZONTAL);
    // Wraps its width, fills the parent's height and sits at the start edge of a FrameLayout
    // parent.
    setLayoutParams(
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.START));

    // Inflate the start icon button.
    startIconView =
        (CheckableImageButton)
            LayoutInflater.from(getContext())
                .inflate(R.layout.design_text_input_start_icon, this, false);
    o5.a_2.U0(startIconView);
    prefixTextView = new q0_2(getContext(), null);

    ViewGroup.MarginLayoutParams iconLayoutParams = (ViewGroup.MarginLayoutParams) startIconView.getLayoutParams();
    if(o5.a_2.g0(getContext())) {
      iconLayoutParams.setMarginEnd(0);
    }


    // Leaves the icon with no click or long-click listener and clears the stored long-click
    // listener.
    View.OnLongClickListener iconLongClickListener = startIconLongClickListener;
    startIconView.setOnClickListener(null);
    o5.a_2.W0(startIconView, iconLongClickListener);
    startIconLongClickListener = null;
    startIconView.setOnLongClickListener(null);
    o5.a_2.W0(startIconView, null);

    // Attributes are read by their styleable index.
    if (a.y(69)) {
      startIconTintList = o5.a_2.S(getContext(), a, 69);
    }
    if (a.y(70)) {
      startIconTintMode =
          e2.e_2.q0(a.s(70, -1), null);
    }

    // If the drawable is changed, we need to check whether we need to hide the start icon base
    // on whether it exists or not.
    if (a.y(66)) {
      setStartIconDrawable(a.p(66));
      if (a.y(65)) {
        CharSequence startIconContentDescription = a.w(65);
        if (startIconView.getContentDescription() != startIconContentDescription) {
          startIconView.setContentDescription(startIconContentDescription);
        }
      }
      startIconView.setCheckable(a.k(64, true));
    }
    int startIconSize = a.o(
        67,
        getResources()
            .getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
    // A negative size is rejected. Since startIconMinSize starts at 0, any positive size is
    // applied to both the minimum width and the minimum height during construction.
    if (startIconSize < 0) {
      throw new IllegalArgumentException("startIconSize cannot be less than 0");
    }
    if (startIconSize != startIconMinSize) {
      startIconMinSize = startIconSize;
      startIconView.setMinimumWidth(startIconSize);
      startIconView.setMinimumHeight(startIconSize);
    }
    if (a.y(68)) {
      startIconScaleType = o5.a_2.D(a.s(68, -1));
      startIconView.setScaleType(startIconScaleType);
    }

    prefixTextView.setVisibility(GONE);
    prefixTextView.setId(R.id.textinput_prefix_text);
    prefixTextView.setLayoutParams(
        new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    prefixTextView.setAccessibilityLiveRegion(
        View.ACCESSIBILITY_LIVE_REGION_POLITE);
    o5.a_2.a1(prefixTextView, a.t(60, 0));
    if (a.y(61)) {
      prefixTextView.setTextColor(a.l(61));
    }
    CharSequence prefixText = a.w(59);
    // Only the stored field maps empty to null; the view still receives the original text.
    this.prefixText = TextUtils.isEmpty(prefixText) ? null : prefixText;
    prefixTextView.setText(prefixText);
    updateVisibility();

    // Add the start icon and prefix text views.
    addView(startIconView);
    addView(prefixTextView);
  }

  /**
   * Sums the container's start padding, the prefix's start padding and, when the icon is visible,
   * the icon's measured width plus its end margin. Padding 4, prefix padding 0 and a 48-wide icon
   * with margin 0 give 52. Measured width is used, so the value is meaningful only after a measure
   * pass.
   */
  public final int getPrefixPaddingStart() {

    int iconPaddingStart = 0;

    final boolean isStartIconVisible = startIconView.getVisibility() == VISIBLE;

    if(isStartIconVisible) {
      int startIconWidth = startIconView.getMeasuredWidth();
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) startIconView.getLayoutParams();
      int startIconMargin = params.getMarginEnd();


      iconPaddingStart =  startIconWidth + startIconMargin;
    }

    return getPaddingStart() + prefixTextView.getPaddingStart() + iconPaddingStart;
  }

  public final void setStartIconDrawable(Drawable startIcon) {
    startIconView.setImageDrawable(startIcon);

    // A non-null drawable gets the tint and is shown. Null hides the icon and drops its listeners
    // and content description.
    if (startIcon != null) {
      o5.a_2.f(textInputLayout, startIconView, startIconTintList, startIconTintMode);
      setStartIconVisible(true);
      o5.a_2.N0(textInputLayout, startIconView, startIconTintList);
    } else {
      setStartIconVisible(false);
      View.OnLongClickListener iconLongClickListener = startIconLongClickListener;
      startIconView.setOnClickListener(null);
      o5.a_2.W0(startIconView, iconLongClickListener);
      startIconLongClickListener = null;
      startIconView.setOnLongClickListener(null);
      o5.a_2.W0(startIconView, null);
      if (startIconView.getContentDescription() != null) {
        startIconView.setContentDescription(null);
      }
    }
  }

  public final void setStartIconVisible(boolean visible) {
    // Returns without doing anything when the icon is already in the requested state, so padding
    // and visibility are not recomputed needlessly.
    if ((startIconView.getVisibility() == VISIBLE) != visible) {
      startIconView.setVisibility(visible ? VISIBLE : GONE);
      updatePrefixPadding();
      updateVisibility();
    }
  }

  public final void updatePrefixPadding() {
    EditText editText = textInputLayout.o;
    // Without an EditText in o there is no padding to copy, so the prefix keeps its current
    // padding.
    if (editText == null) {
      return;
    }

    final boolean isStartIconVisible = startIconView.getVisibility() == VISIBLE;

    int paddingStart;
    // With the icon visible, the prefix starts right after it with no start padding. Otherwise it
    // takes the EditText's start padding so the prefix sits where input text would begin. The end
    // padding is a fixed gap before the input text.
    if(isStartIconVisible) {
      paddingStart = 0;
    }
    else {
      paddingStart = editText.getPaddingStart();
    }

    prefixTextView.setPaddingRelative(
        paddingStart,
        editText.getCompoundPaddingTop(),
        getContext()
            .getResources()
            .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding),
        editText.getCompoundPaddingBottom());
  }

  /** Updates the prefix text view visibility depending on prefix text or visibility of StartIcon. */
  public final void updateVisibility() {
    int prefixVisibility =
        (prefixText == null || textHidden) ? GONE : VISIBLE;

    final boolean isStartIconVisible = startIconView.getVisibility() == VISIBLE;

    // The container is hidden only when the icon and the prefix are both hidden.
    setVisibility(isStartIconVisible || prefixVisibility == VISIBLE ? VISIBLE : GONE);
    prefixTextView.setVisibility(prefixVisibility);

    textInputLayout.q();
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Rerun after each measure so the prefix padding follows any change in the EditText's padding.
    updatePrefixPadding();
  }
}
