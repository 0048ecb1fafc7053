/*
 * A per-node plug-in hook: once matchNode accepts a node, the extension contributes actions, icons
 * and document classes, and DefaultStudioExplorer gives it the first chance at
 * performCustomAction, before the node.
 */
package com.alvino.ifxstudio.api.explorer;

import javax.swing.Icon;

import com.alvino.ifxstudio.api.action.StudioAction;

/**
 * Adds actions, icons and documents to the explorer nodes it matches.
 */
public interface NodeExtension {

    boolean matchNode(StudioNode node);

    StudioAction[] getCustomActions(StudioNode node);

    boolean isActionSupported(StudioNode node, int code);

    boolean isActionEnabled(StudioNode node, int code);

    Icon getIcon(StudioNode node, Icon icon, int state);

    /** Returns non-zero when the action was handled. */
    int performCustomAction(StudioNode node, CustomActionEvent event);

    Class getDocumentClass(int code);
}
