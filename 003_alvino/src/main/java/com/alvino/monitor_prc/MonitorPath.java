/*
 * A path's XML is a path node with one step child per PathStep, each carrying only that step's
 * item name. fromXml rebuilds the steps in document order from those item attributes.
 */
package com.alvino.monitor_prc;

import com.cyvevel.xml.AxmlNode;

import java.util.Vector;

/**
 * A path of a monitor record: the steps (config items) it goes through, in order.
 */
public class MonitorPath {
	String name;
	PathStep[] steps;

	public MonitorPath(String name, PathStep[] steps) {
		this.name = name;
		this.steps = steps;
	}

	public PathStep[] getSteps() {
		return steps;
	}

	/**
	 * Adds the path under the given parent rather than building its own root, unlike MonitorItem.
	 */
	void toXml(AxmlNode parent) {
		AxmlNode node = parent.addNode("path");
		node.setAttribute("name", name);
		for (int i = 0; i < steps.length; i++) {
			node.addNode("step").setAttribute("item", steps[i].itemName);
		}
	}

	public static MonitorPath fromXml(AxmlNode node) {
		Vector steps = new Vector();
		for (AxmlNode n = node.getFirstChild(); n != null; n = n.next()) {
			steps.add(new PathStep(n.getAttribute("item")));
		}
		return new MonitorPath(node.getAttribute("name"), (PathStep[]) steps.toArray(new PathStep[steps.size()]));
	}
}
