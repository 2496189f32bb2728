/*
 * Saved view state that carries a Bundle beside the parent's superState. writeToParcel writes
 * superState and then the bundle. The Parcel constructor reads the bundle after the parent
 * constructor has read its part, so both sides must keep this order.
 */
package app.drawer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.prefs.SavedStateCreator;
import app.state.SavedStateBase;

public final class DrawerSavedState extends SavedStateBase {
    public static final Parcelable.Creator<DrawerSavedState> CREATOR = new SavedStateCreator(10);
    public Bundle bundle;

    public DrawerSavedState(Parcelable superState) {
        super(superState);
    }

    public DrawerSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        bundle = in.readBundle(loader);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(superState, flags);
        out.writeBundle(bundle);
    }
}
