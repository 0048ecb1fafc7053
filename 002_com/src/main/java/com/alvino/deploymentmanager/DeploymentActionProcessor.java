/*
 * Offers the deploy action for a multi-selection and, when it runs, flattens folder and database
 * nodes into their objects before starting the deployment wizard with them. Support and enablement
 * use one test: the code must be the open-deployment-manager code and every selected node a
 * database object.
 */
package com.alvino.deploymentmanager;

import com.alvino.deploymentmanager.wizard.WizardController;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the deployment of several selected database objects at once.
 */
public class DeploymentActionProcessor implements MultiObjectActionProcessor {

    public StudioAction[] getMultiObjectActions() {
        return new StudioAction[] { DeploymentNodeExtension.deployAction };
    }

    public boolean isMultiObjectActionSupported(int code, StudioNode[] nodes) {
        if (code != Module.ACTION_OPEN_DEPMANAGER) {
            return false;
        }
        for (int i = 0; i < nodes.length; i++) {
            if (!(nodes[i] instanceof DatabaseObject)) {
                return false;
            }
        }
        // An empty selection passes the loop but is refused here, so it is never supported.
        return nodes.length > 0;
    }

    public boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes) {
        return isMultiObjectActionSupported(code, nodes);
    }

    public int performMultiObjectAction(int code, StudioNode[] nodes) {
        // Rechecked so that perform never handles a selection the support test refuses; 0 reports
        // that nothing ran, 1 that the wizard was started.
        if (!isMultiObjectActionSupported(code, nodes)) {
            return 0;
        }
        List<DatabaseObject> objects = new ArrayList<DatabaseObject>();
        addObjects(nodes, objects);
        WizardController.startDeployment(objects.toArray(new DatabaseObject[objects.size()]));
        return 1;
    }

    /** A folder (type > 100) gives its objects, as the node action does, and the database (10) its folders' objects; each object once. */
    private static void addObjects(StudioNode[] nodes, List<DatabaseObject> objects) {
        for (int i = 0; i < nodes.length; i++) {
            int type = ((DatabaseObject) nodes[i]).getType();
            // Folders and the database recurse into their children. A folder holding tables T1 and
            // T2, selected along with T1 itself, gives [T1, T2], because contains keeps each
            // object once.
            if (type > 100 || type == 10) {
                addObjects(nodes[i].getChildren(true), objects);
            } else if (!objects.contains(nodes[i])) {
                objects.add((DatabaseObject) nodes[i]);
            }
        }
    }
}
