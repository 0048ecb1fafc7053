/*
 * Adds the masking actions to explorer nodes that are database objects whose getType returns 1.
 * Each such node offers the processor's multi-object actions. Performing one passes that single
 * node to the processor as a one-element array.
 */
package com.alvino.datamasking.model;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import javax.swing.Icon;

/** The masking actions on a table node, through the processor. */
public class DataMaskingNodeExtension implements NodeExtension {
    private final MaskingActionProcessor processor = new MaskingActionProcessor();

    public boolean matchNode(StudioNode node) {
        return node instanceof DatabaseObject && ((DatabaseObject) node).getType() == 1;
    }

    public StudioAction[] getCustomActions(StudioNode node) {
        return processor.getMultiObjectActions();
    }

    public boolean isActionSupported(StudioNode node, int code) {
        return processor.isMaskingAction(code);
    }

    public boolean isActionEnabled(StudioNode node, int code) {
        // Every supported action is enabled; there is no separate per-node check.
        return isActionSupported(node, code);
    }

    public Icon getIcon(StudioNode node, Icon icon, int state) {
        // Leaves the node's icon unchanged.
        return icon;
    }

    public int performCustomAction(StudioNode node, CustomActionEvent event) {
        // An event with no action gives code 0, which then goes through the same support check; an
        // unsupported code returns 0 without calling the processor.
        int code = event.getAction() == null ? 0 : event.getAction().getCode();
        return isActionSupported(node, code) ? processor.performMultiObjectAction(code, new StudioNode[] {node}) : 0;
    }

    public Class getDocumentClass(int code) {
        return null;
    }
}
