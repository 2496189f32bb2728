package app.download;

import android.app.AlertDialog;

/**
 * Holds the loading dialog MainActivity dismisses in onDestroy.
 */
public final class LoadingDialog {
    public AlertDialog dialog;
}
