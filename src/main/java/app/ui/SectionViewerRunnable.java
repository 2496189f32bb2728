/*
 * For actionType 0, renders the current catalog section on the main thread, then schedules a
 * SectionLoadCallback through the viewer's ScrollActivator; other action types do nothing.
 */
package app.ui;

import com.tordania.syxme.vkmp.ActivitySectionViewer;

import app.source.CatalogSource;
import app.catalog.Section;
import app.util.Preconditions;

public final class SectionViewerRunnable implements Runnable {
    public final ActivitySectionViewer viewer;
    public final int actionType;

    public SectionViewerRunnable(ActivitySectionViewer viewer, int actionType) {
        this.actionType = actionType;
        this.viewer = viewer;
    }

    @Override
    public void run() {
        switch (actionType) {
            case 0: {
                ActivitySectionViewer v = viewer;
                CatalogSource catalog = v.audioCatalog;
                if (catalog == null) {
                    Preconditions.fail("audioCatalog");
                    throw null;
                }
                Section section = catalog.getCurrentSection();
                // The section's blocks are added at index 0 together with the section itself.
                v.addSectionItem(0, section.blocks, section);
                ScrollActivator activator = v.scrollActivator;
                if (activator == null) {
                    Preconditions.fail("scrollActivator");
                    throw null;
                }
                // A new SectionLoadCallback is created on each run and passed with 100 to
                // ScrollActivator.schedule.
                SectionLoadCallback cb = new SectionLoadCallback(viewer);
                ScrollActivator.schedule(activator, 100, cb);
                return;
            }
            default: {
                return;
            }
        }
    }
}
