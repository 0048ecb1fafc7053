/*
 * Attaches to explorer nodes whose database object type equals the one given at construction and
 * offers them the shared deploy action. Performing it starts the deployment wizard with the node
 * itself or, for a folder type above 100, with the node's children. deployAction is the same
 * object DeploymentActionProcessor offers, so single and multiple selections show one action.
 */
package com.alvino.deploymentmanager;

import com.alvino.deploymentmanager.wizard.WizardController;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import javax.swing.Icon;

/**
 * Offers the deployment of a database object of one type, or of a folder's objects, on its explorer node.
 */
public class DeploymentNodeExtension implements NodeExtension {
    static final StudioAction deployAction = new StudioAction(Module.ACTION_OPEN_DEPMANAGER, "", "",
            "", Module.documentIcon, null);
    private final int type;

    public DeploymentNodeExtension(int type) {
        this.type = type;
    }

    public boolean matchNode(StudioNode node) {
        return node instanceof DatabaseObject && ((DatabaseObject) node).getType() == type;
    }

    public StudioAction[] getCustomActions(StudioNode node) {
        return new StudioAction[] { deployAction };
    }

    public boolean isActionSupported(StudioNode node, int code) {
        // Support depends only on the action code; the node test lives in matchNode.
        return code == Module.ACTION_OPEN_DEPMANAGER;
    }

    public boolean isActionEnabled(StudioNode node, int code) {
        return isActionSupported(node, code);
    }

    public Icon getIcon(StudioNode node, Icon icon, int state) {
        // Returns the icon it was given, leaving the node's look unchanged.
        return icon;
    }

    public int performCustomAction(StudioNode node, CustomActionEvent event) {
        if (event.getActionCode() != Module.ACTION_OPEN_DEPMANAGER) {
            return 0;
        }
        // Only folder types above 100 expand, and by one level; unlike the multi-selection path,
        // the database type 10 is not expanded and repeats are not removed.
        StudioNode[] nodes = ((DatabaseObject) node).getType() > 100 ? node.getChildren(true) : new StudioNode[] { node };
        DatabaseObject[] objects = new DatabaseObject[nodes.length];
        // arraycopy checks each element's type at run time, so a child that is not a
        // DatabaseObject raises ArrayStoreException.
        System.arraycopy(nodes, 0, objects, 0, nodes.length);
        WizardController.startDeployment(objects);
        return 1;
    }

    public Class getDocumentClass(int code) {
        return null;
    }
}
