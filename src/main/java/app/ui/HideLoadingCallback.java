/*
 * Single callback invoked to hide a loading indicator.
 */
package app.ui;

public interface HideLoadingCallback {
    public void hideLoading();
}
