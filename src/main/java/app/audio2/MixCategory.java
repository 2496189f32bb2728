/*
 * Holds one mix category, with an id, a title, and a read-only copy of its options, so later
 * changes to the caller's list do not reach it.
 */
package app.audio2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MixCategory {
    public final String id;
    public final String title;
    public final List options;

    public MixCategory(String id, String title, ArrayList options) {
        this.id = id;
        this.title = title;
        this.options = Collections.unmodifiableList(new ArrayList(options));
    }
}
