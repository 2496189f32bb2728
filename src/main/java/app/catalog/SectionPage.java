package app.catalog;

import java.util.LinkedHashMap;

/**
 * One page of a catalog section's tracks, keyed "owner_id_id" in the server's order, and the token
 * of the next page ("" on the last one).
 */
public final class SectionPage {
    public final LinkedHashMap items = new LinkedHashMap();
    public String nextFrom = "";

    public final String nextToken() {
        return nextFrom;
    }
}
