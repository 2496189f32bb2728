/*
 * Immutable holder that ties a SourceInfo and a MenuPresenter to an index, so all three travel
 * together as one value.
 */
package streamproxy;

import app.prefs.SourceInfo;

public final class ControllerBundle {
    public final SourceInfo source;
    public final MenuPresenter controller;
    public final int index;

    public ControllerBundle(SourceInfo source, MenuPresenter controller, int index) {
        super();
        this.source = source;
        this.controller = controller;
        this.index = index;
    }
}
