/*
 * Keeps a config item's name, fixed at construction, and its node, which stays null until
 * setItemNode is called.
 */
package com.alvino.monitor_prc;

import com.cyvevel.xml.AxmlNode;

/**
 * One step of a monitor path: the config item it runs, and that item's node once the console filled it in.
 */
public class PathStep {
	String itemName;
	AxmlNode itemNode;

	public PathStep(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemNode(AxmlNode node) {
		itemNode = node;
	}
}
