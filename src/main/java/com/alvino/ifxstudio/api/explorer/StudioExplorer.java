/*
 * A minimal view of an explorer: the selected node, the Swing component to place, and a status
 * updator whose pushText and popStatus calls come in pairs.
 */
package com.alvino.ifxstudio.api.explorer;

import java.awt.Component;

/**
 * The explorer tree of the workspace.
 */
public interface StudioExplorer {

    StudioNode getSelectedNode();

    Component getComponent();

    StatusUpdator getStatusUpdator();

    /** Pushes and pops the status text shown while the explorer works. */
    interface StatusUpdator {

        void pushText(String text);

        void popStatus();
    }
}
