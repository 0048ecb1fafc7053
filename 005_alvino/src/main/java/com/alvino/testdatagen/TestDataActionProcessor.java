/*
 * Offers one multi-object action for explorer selections in which every node is a DatabaseObject
 * whose getType() is 1. Support and enablement are the same check, so the action is enabled
 * whenever it is offered. Performing it first asks InformixDataEditorModule whether the action is
 * available. It then copies the nodes into a DatabaseObject array and opens TestDataWizard.
 */
package com.alvino.testdatagen;

import com.alvino.dataeditor.InformixDataEditorModule;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.testdatagen.wizard.TestDataWizard;

/** "Generate test data" on selected tables: the generator over them, behind the module's check. */
public class TestDataActionProcessor implements MultiObjectActionProcessor {
    /**
     * TestDataNodeExtension compares codes against this shared action. Its code comes from
     * ActionPool.newCode, and its label strings are empty.
     */
    static final StudioAction generateAction = new StudioAction(ActionPool.newCode("testdata.generate"),
        "", "", ActionPool.ACTION_GROUP_NONE, null, null);

    public StudioAction[] getMultiObjectActions() {
        return new StudioAction[] {generateAction};
    }

    public boolean isMultiObjectActionSupported(int code, StudioNode[] nodes) {
        if (code != generateAction.getCode()) {
            return false;
        }
        // An empty node array passes the loop and counts as supported.
        for (StudioNode node : nodes) {
            if (!(node instanceof DatabaseObject) || ((DatabaseObject) node).getType() != 1) {
                return false;
            }
        }
        return true;
    }

    public boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes) {
        return isMultiObjectActionSupported(code, nodes);
    }

    public int performMultiObjectAction(int code, StudioNode[] nodes) {
        InformixDataEditorModule module = (InformixDataEditorModule) InformixDataEditorModule.getInstance();
        if (module == null || !module.isActionAvailable()) {
            return 1;
        }
        DatabaseObject[] tables = new DatabaseObject[nodes.length];
        // System.arraycopy checks each element's type, so a node that isn't a DatabaseObject would
        // raise ArrayStoreException; the supported check rules that out.
        System.arraycopy(nodes, 0, tables, 0, nodes.length);
        TestDataWizard.open(tables);
        return 1;
    }
}
