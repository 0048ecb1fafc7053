/*
 * Holds a page and a filter. When run, it calls the page's browseNodes with that filter, so the
 * browse can be handed to a thread as a Runnable.
 */
package com.alvino.datamanager.wizard;

import com.alvino.ifxstudio.util.InformixStudioNodeFilter;

/** Browses the page's objects with a filter (run on its own thread). */
class BrowseTask implements Runnable {
    private final DataObjectPage page;
    private final InformixStudioNodeFilter filter;

    BrowseTask(DataObjectPage page, InformixStudioNodeFilter filter) {
        this.page = page;
        this.filter = filter;
    }

    public void run() {
        page.browseNodes(filter);
    }
}
