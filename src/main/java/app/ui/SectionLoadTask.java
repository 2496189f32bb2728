/*
 * Runnable with two jobs, picked by the constructor used. The viewer constructor (kind 0) adds a
 * section's blocks to ActivitySectionViewer at the position after index. The controller
 * constructor (kind 1) fetches mix audios for a query with the given auth client on whatever
 * thread runs the task, then posts a ListResultTask carrying index and code 5 to the controller's
 * main handler.
 */
package app.ui;

import app.audio2.VkStreamController;
import app.auth.step.VkAuthClient;
import app.catalog.Section;
import app.result.ListResultTask;

import com.tordania.syxme.vkmp.ActivitySectionViewer;

import java.util.ArrayList;

// Deferred section and mix loading steps, chosen by kind
public final class SectionLoadTask implements Runnable {
    public final int kind;
    /**
     * owner, data and extra hold different types per kind and are cast back in run; a kind set by
     * the wrong constructor would fail at those casts.
     */
    public final Object owner;
    public final int index;
    public final Object data;
    public final Object extra;

    public SectionLoadTask(ActivitySectionViewer viewer, int index, ArrayList blocks, Section section) {
        this.kind = 0;
        this.owner = viewer;
        this.index = index;
        this.data = blocks;
        this.extra = section;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                ActivitySectionViewer viewer = (ActivitySectionViewer) owner;
                ArrayList blocks = (ArrayList) data;
                Section section = (Section) extra;
                // Inserts at index + 1, e.g. index 2 places the item at position 3.
                viewer.addSectionItem(index + 1, blocks, section);
                return;
            }
            default: {
                VkStreamController controller = (VkStreamController) owner;
                VkAuthClient authClient = (VkAuthClient) data;
                String query = (String) extra;
                ArrayList audios = VkStreamController.fetchMixAudios(authClient, query);
                // Posting hands the result to the handler's looper instead of reaching the
                // controller from the current thread.
                controller.mainHandler.post(new ListResultTask(controller, index, audios, 5));
                return;
            }
        }
    } // end run

    public SectionLoadTask(VkStreamController controller, VkAuthClient authClient, String query, int index) {
        this.kind = 1;
        this.owner = controller;
        this.data = authClient;
        this.extra = query;
        this.index = index;
    }
} // end class SectionLoadTask
