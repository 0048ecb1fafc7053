/*
 * Adds the processor's action to explorer nodes that are a DatabaseObject with type code 1, and
 * hands the work to a private TestDataActionProcessor. Icons pass through unchanged, and no
 * document class is given.
 */
package com.alvino.testdatagen;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import javax.swing.Icon;

/** "Generate test data" on a table node, through the processor. */
public class TestDataNodeExtension implements NodeExtension {
    private final TestDataActionProcessor processor = new TestDataActionProcessor();

    public boolean matchNode(StudioNode node) {
        return node instanceof DatabaseObject && ((DatabaseObject) node).getType() == 1;
    }

    public StudioAction[] getCustomActions(StudioNode node) {
        return processor.getMultiObjectActions();
    }

    /**
     * Only the action code is compared; which nodes get the action is decided by matchNode.
     */
    public boolean isActionSupported(StudioNode node, int code) {
        return code == TestDataActionProcessor.generateAction.getCode();
    }

    public boolean isActionEnabled(StudioNode node, int code) {
        return isActionSupported(node, code);
    }

    public Icon getIcon(StudioNode node, Icon icon, int state) {
        return icon;
    }

    public int performCustomAction(StudioNode node, CustomActionEvent event) {
        // A missing action maps to code 0. Any unsupported code returns 0 without running the
        // processor.
        int code = event.getAction() == null ? 0 : event.getAction().getCode();
        return isActionSupported(node, code) ? processor.performMultiObjectAction(code, new StudioNode[] {node}) : 0;
    }

    public Class getDocumentClass(int code) {
        return null;
    }
}
