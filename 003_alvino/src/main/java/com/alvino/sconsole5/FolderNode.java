/*
 * A tree node built from either a config item or an index node, which takes its label from that
 * object's name. It keeps its own list of child folders next to the base node's children. Open
 * requests on nodes that have a config item go to a process monitor document.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.action.ActionPool;

import java.util.Vector;

import javax.swing.Icon;

/** A config item (folder) of the console's tree, with its index node. */
public class FolderNode extends CacheNode {

    public Vector childNodes;
    public IndexNode indexNode;
    public ConfigItem configItem;
    public ConfigItem activeConfig;
    public String hostInfo;
    public IndexNode currentProcess;
    public static Icon idleIcon, pendingIcon;

    public FolderNode() {
    }

    public FolderNode(ConfigItem item) {
        super(item.getName());
        configItem = item;
        indexNode = item.indexNode;
    }

    public FolderNode(IndexNode index) {
        super(index.getName());
        indexNode = index;
    }

    public ConfigItem getConfig() {
        return configItem;
    }

    public ConfigItem getConfigItem() {
        return configItem;
    }

    /** The run shown for the task. */
    public IndexNode getProcess() {
        return currentProcess;
    }

    /** Open on a task (a config item) shows its runs (the node ProcessMonitorPanel takes). */
    public Class getDocumentClass(int code) {
        // Nodes built from an index alone have no config item, so they fall through to the base
        // class's choice.
        return code == ActionPool.OBJECT_OPEN && configItem != null ? ProcessMonitorPanel.class : super.getDocumentClass(code);
    }

    public IndexNode getIndex() {
        return indexNode;
    }

    /**
     * Creates the list on first use, then adds the node to both lists so childNodes and the base
     * tree stay in step.
     */
    public void addChild(FolderNode node) {
        if (childNodes == null)
            childNodes = new Vector();
        childNodes.add(node);
        super.addChild(node);
    }
}
