package com.alvino.sconsole5;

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

    public IndexNode getIndex() {
        return indexNode;
    }

    public void addChild(FolderNode node) {
        if (childNodes == null)
            childNodes = new Vector();
        childNodes.add(node);
        super.addChild(node);
    }
}
