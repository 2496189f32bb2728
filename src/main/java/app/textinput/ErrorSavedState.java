/*
 * Parcelable saved state that carries an error text and an end-icon checked flag on top of a
 * parent state. writeToParcel writes the parent state l, then the error, then the flag as 1 or 0.
 * The Parcel constructor reads them back in that same order, so the two must change together.
 */
package app.textinput;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.prefs.r2_2;

public final class ErrorSavedState extends p0.b_2 {
  public static final Parcelable.Creator<ErrorSavedState> CREATOR =
      new r2_2(12);
  public CharSequence error;
  public boolean endIconChecked;

  public ErrorSavedState(Parcelable superState) {
    super(superState);
  }

  @Override
  public final String toString() {
    return "TextInputLayout.SavedState"
        + "{"
        + Integer.toHexString(System.identityHashCode(this))
        + " error="
        + error
        + "}";
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(l, flags);
    TextUtils.writeToParcel(error, dest, flags);
    dest.writeInt(endIconChecked ? 1 : 0);
  }

  public ErrorSavedState(Parcel in, ClassLoader loader) {
    super(in, loader);
    error = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    endIconChecked = in.readInt() == 1;
  }
}
