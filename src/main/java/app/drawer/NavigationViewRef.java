/*
 * Holds a NavigationView so it can be passed wherever a ViewCallback is expected.
 */
package app.drawer;

import app.callback.ViewCallback;

import com.google.android.material.navigation.NavigationView;

public final class NavigationViewRef implements ViewCallback {
    public final NavigationView view;

    public NavigationViewRef(NavigationView view) {
        this.view = view;
    }
}
