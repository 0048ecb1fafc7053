/*
 * An entry's XML is an entry node with name and value attributes and at most one child, a clone of
 * configNode. fromXml reads that child back as configNode.
 */
package com.alvino.monitor_prc;

import com.cyvevel.xml.AxmlNode;

/**
 * One entry of a monitor item: the config item it names and the value that stands for it,
 * or, while the console fills it in, that config item's node.
 */
public class ItemEntry {
	String name;
	String value;
	AxmlNode configNode;

	public ItemEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public AxmlNode getConfigNode() {
		return configNode;
	}

	public void setConfigNode(AxmlNode node) {
		configNode = node;
	}

	void toXml(AxmlNode parent) {
		AxmlNode node = parent.addNode("entry");
		node.setAttribute("name", name);
		node.setAttribute("value", value);
		if (configNode != null) {
			node.attach(configNode.createClone());
		}
	}

	static ItemEntry fromXml(AxmlNode node) {
		ItemEntry entry = new ItemEntry(node.getAttribute("name"), node.getAttribute("value"));
		// Keeps a reference to the parsed child itself; no clone is made here.
		entry.configNode = node.getFirstChild();
		return entry;
	}
}
