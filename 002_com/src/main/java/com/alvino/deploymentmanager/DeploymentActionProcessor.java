package com.alvino.deploymentmanager;

import com.alvino.deploymentmanager.wizard.WizardController;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;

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
        return nodes.length > 0;
    }

    public boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes) {
        return isMultiObjectActionSupported(code, nodes);
    }

    public int performMultiObjectAction(int code, StudioNode[] nodes) {
        if (!isMultiObjectActionSupported(code, nodes)) {
            return 0;
        }
        DatabaseObject[] objects = new DatabaseObject[nodes.length];
        System.arraycopy(nodes, 0, objects, 0, nodes.length);
        WizardController.startDeployment(objects);
        return 1;
    }
}
