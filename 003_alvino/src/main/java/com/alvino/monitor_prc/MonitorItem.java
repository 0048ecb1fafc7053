/*
 * An item's XML is an item root in its own document, with one entry child per ItemEntry. fromXml
 * reads every child back as an entry.
 */
package com.alvino.monitor_prc;

import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

import java.util.Vector;

/**
 * A monitored item of a monitor record: its name and its entries.
 */
public class MonitorItem {
	String name;
	ItemEntry[] entries;
	/**
	 * toXml does not write this field; fromXml derives it from the node's place among its
	 * siblings.
	 */
	int order;

	public MonitorItem(String name, ItemEntry[] entries) {
		this.name = name;
		this.entries = entries;
	}

	public String getName() {
		return name;
	}

	/** Its place among the items (MonitorItemComparator). */
	public int getOrder() {
		return order;
	}

	public ItemEntry[] getEntries() {
		return entries;
	}

	public AxmlNode toXml() {
		AxmlNode node = new AxmlDocument().createRoot("item");
		node.setAttribute("name", name);
		for (int i = 0; i < entries.length; i++) {
			entries[i].toXml(node);
		}
		return node;
	}

	public static MonitorItem fromXml(AxmlNode node) {
		Vector entries = new Vector();
		for (AxmlNode n = node.getFirstChild(); n != null; n = n.next()) {
			entries.add(ItemEntry.fromXml(n));
		}
		MonitorItem item = new MonitorItem(node.getAttribute("name"), (ItemEntry[]) entries.toArray(new ItemEntry[entries.size()]));
		// its place among the items listed with it, which MonitorItemComparator sorts by
		for (AxmlNode n = node.getParent() == null ? null : node.getParent().getChildByTag(node.getTagName()); n != null && n != node; n = n.next()) {
			// For example, the third item under its parent counts two earlier items and gets order
			// 2. A node without a parent stays at 0.
			item.order++;
		}
		return item;
	}
}
