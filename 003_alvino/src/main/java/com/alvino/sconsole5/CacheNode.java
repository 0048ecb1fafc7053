/*
 * Builds the console's tree from nodes that hold a name, a type, a state and, for monitors, a
 * record and its filter fields. The children array is rebuilt on every add or remove, and addChild
 * sets the child's parentNode, which refresh() needs to reach DefaultMonitor. The static helpers
 * ask the user before starting the local service and report whether it answered.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.monitor_prc.FieldGroup;
import com.alvino.monitor_prc.MonitorRecord;

import java.util.Vector;

import javax.swing.JOptionPane;

/** A node of the console's tree: a monitor record, or a folder of them. */
public class CacheNode extends AbstractStudioNode {

    /** The explorer the console tree shows in, once shown. */
    public static Object activeTree;

    /**
     * Null until the first addChild; getChildren returns it whatever its load argument is.
     */
    public StudioNode[] children;
    public Object explorerNode;
    public Object view;
    /**
     * Set only by addChild; removeChild leaves it pointing at the old parent.
     */
    public CacheNode parentNode;
    public boolean expanded;
    public boolean readOnly;
    String name;
    /**
     * 0 when the one-argument constructor is used.
     */
    int nodeType;
    /**
     * setState and setStatus both write this same field.
     */
    int state;
    MonitorRecord record;
    FieldGroup fieldGroup;

    public CacheNode() {
    }

    public CacheNode(String name) {
        this(name, 0);
    }

    public CacheNode(String name, int nodeType) {
        this.name = name;
        this.nodeType = nodeType;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name == null ? "" : name;
    }

    /** The roots (1), the groups (2) and the tasks' root (4) hold nodes; any node once it has some. */
    public boolean allowsChildren() {
        // A type-0 node answers false until addChild gives it children, and true afterwards.
        return children != null || nodeType == 1 || nodeType == 2 || nodeType == 4;
    }

    /** Open on the root or a group shows its children's table (the kinds NodeTablePanel takes). */
    public Class getDocumentClass(int code) {
        // For example a type-2 node asked for OBJECT_OPEN gets NodeTablePanel, and every other
        // case gets null, so isActionSupported is true only there.
        return code == ActionPool.OBJECT_OPEN && (nodeType == 1 || nodeType == 2) ? NodeTablePanel.class : null;
    }

    public boolean isActionSupported(int code) {
        return getDocumentClass(code) != null;
    }

    /** The filter fields of the node's monitor. */
    public FieldGroup getFieldGroup() {
        return fieldGroup;
    }

    public int getNodeKind() {
        return nodeType;
    }

    public MonitorRecord getRecord() {
        return record;
    }

    public void setRecord(MonitorRecord record) {
        this.record = record;
    }

    public StudioNode[] getChildren(boolean load) {
        return children;
    }

    public void addChild(CacheNode node) {
        // Copies the array into a Vector, appends and converts back, so each add costs time in
        // proportion to the child count; the same node can be added twice.
        Vector list = new Vector();
        if (children != null)
            for (int i = 0; i < children.length; i++)
                list.add(children[i]);
        list.add(node);
        node.parentNode = this;
        children = (StudioNode[]) list.toArray(new StudioNode[0]);
    }

    public void removeChild(StudioNode node) {
        if (children == null)
            return;
        Vector list = new Vector();
        // Matches by identity; when the node is not found, an equal new array is still built.
        for (int i = 0; i < children.length; i++)
            if (children[i] != node)
                list.add(children[i]);
        children = (StudioNode[]) list.toArray(new StudioNode[0]);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int state) {
        this.state = state;
    }

    public void refresh() {
        // A node with no parent does nothing, so refreshing a root has no effect.
        if (parentNode != null)
            DefaultMonitor.refreshNode(parentNode.explorerNode, parentNode);
    }

    /** Asks whether the installed service on this machine may be started, and starts it: true when it answers. */
    public static boolean confirmStartService() {
        // The dialog uses the title as both message and caption; any answer other than Yes returns
        // false without trying to start the service.
        if (JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(), StudioApplication.getTitle(),
                StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return false;
        try {
            // A failing start is reported and treated as not started.
            return Permissions.startService();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return false;
        }
    }

    /** Whether the console is logged in to its service. */
    public boolean isConnected() {
        return MonitorSessionManager.getInstance().connection.isConnected();
    }

    /** Whether the changes made offline are to be sent: the user lets the local service start and it answers. */
    public static boolean isSyncRequired() {
        // Calls confirmStartService, so the user is asked again on every call.
        return confirmStartService();
    }

    /** Run by RunnableTask, which nothing creates; so it refreshes nothing. */
    public static void refreshAll() {
    }

    public static void prepare() {
    }

    public static void logMessage(String message, int level) {
        // The level is ignored, and every message goes to standard error.
        System.err.println(message);
    }
}
