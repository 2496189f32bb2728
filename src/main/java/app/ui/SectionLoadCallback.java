/*
 * Links catalog loading to the section viewer: a successful load stores the catalog and posts its
 * rendering to the main thread, and loadExplore then finds and opens the explore section.
 */
package app.ui;

import com.tordania.syxme.vkmp.ActivitySectionViewer;

import app.player.PlaylistLoadListener;
import app.source.CatalogSource;
import app.audio.EventSink;
import app.catalog.Catalog;
import app.catalog.Section;
import app.util.Preconditions;

import java.util.HashMap;
import java.util.Map;

public final class SectionLoadCallback implements EventSink, PlaylistLoadListener {
    public final ActivitySectionViewer viewer;

    public SectionLoadCallback(ActivitySectionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void loadExplore() {
        ActivitySectionViewer self = viewer;

        CatalogSource source = self.audioCatalog;
        if (source == null) {
            // If fail returns, throw null raises a NullPointerException, so nothing continues with
            // a missing catalog.
            Preconditions.fail("audioCatalog");
            throw null;
        }

        String exploreId = "";
        Catalog catalog = (Catalog) source;

        // Takes the first section, in HashMap iteration order, whose title matches the literal or
        // whose heading contains explore; if none matches, nothing is loaded.
        for (Object obj : ((HashMap) catalog.catalogSection.sections).entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            String key = (String) entry.getKey();
            Section section = (Section) entry.getValue();
            if (Preconditions.equal(section.title, "Обзор") ||
                    section.heading.contains("explore")) {
                exploreId = key;
                break;
            }
        }

        if (exploreId.length() > 0) {
            self.loadSection(exploreId, "");
        }
    }

    @Override
    public void deliver(Object result, boolean success) {
        ActivitySectionViewer self = viewer;

        // Failed loads are ignored and leave the current catalog in place.
        if (success) {
            self.audioCatalog = (CatalogSource) result;
            self.mainHandler.post(new SectionViewerRunnable(self, 0));
        }
    }
}
