/*
 * Holds one shared AppStorage instance, created once with argument 2.
 */
package app.audio;

import app.prefs.AppStorage;

public abstract class ConstantsHolder {
    public static final AppStorage constant = new AppStorage(2);
}
