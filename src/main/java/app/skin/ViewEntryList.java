/*
 * Holds the ViewEntry list that SkinLayout keeps for each id.
 */
package app.skin;

import java.util.ArrayList;

public final class ViewEntryList {
    public final ArrayList<ViewEntry> items = new ArrayList<>();
}
