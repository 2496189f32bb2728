package app.ui;

import com.google.android.material.appbar.AppBarLayout;
import com.tordania.syxme.vkmp.MainActivity;

/**
 * Follows the app bar's collapse: Back moves the task to the background only while the bar is
 * fully expanded (offset 0); otherwise Back first expands it again (MainActivity.onBackPressed).
 */
public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final MainActivity activity;

    public AppBarOffsetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        activity.backMovesToBackground = verticalOffset == 0;
    }
}
