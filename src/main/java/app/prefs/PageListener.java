/*
 * Contract for being told, by int, of inserted and removed pages.
 */
package app.prefs;

public interface PageListener {
    public void onPageInserted(int value);

    public void onPageRemoved(int value);
}
