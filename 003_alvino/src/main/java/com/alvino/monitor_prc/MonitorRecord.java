/*
 * Holds a monitor's state for the console and moves it to and from XML. toXml writes the scalar
 * fields as attributes, then item, path and property children in that order; fromXml reads the
 * same attributes and sorts the children by tag. The keys, key and profileConfigs fields are not
 * written. A record read back therefore has an empty keys array, no key and no profile configs.
 */
package com.alvino.monitor_prc;

import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * A monitor of a monitoring service as the console sees it: its name, id, type (1: temporary),
 * version, whether it runs on the service (its alert flag: the console shows it active), when it started and last changed, its items and paths,
 * its properties, and the secure settings (keys, login profiles) it runs with.
 */
public class MonitorRecord {
	String name;
	int id;
	int type;
	String version = "";
	boolean alert;
	/**
	 * Both dates default to the moment of construction until fromXml replaces them.
	 */
	Date startTime = new Date();
	Date lastChange = new Date();
	/**
	 * These are empty arrays rather than null, so toXml can loop over a record that never had
	 * items or paths.
	 */
	MonitorItem[] items = new MonitorItem[0];
	MonitorPath[] paths = new MonitorPath[0];
	HashMap properties;
	SecureConfig[] keys = new SecureConfig[0];
	SecureConfig key;
	ProfileConfig[] profileConfigs;

	public MonitorRecord(String name, HashMap properties) {
		this.name = name;
		this.properties = properties == null ? new HashMap() : properties;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public boolean hasAlert() {
		return alert;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getLastChange() {
		return lastChange;
	}

	public MonitorItem[] getItems() {
		return items;
	}

	public MonitorPath[] getPaths() {
		return paths;
	}

	public HashMap getProperties() {
		return properties;
	}

	public SecureConfig[] getKeys() {
		return keys;
	}

	public void setKey(SecureConfig key) {
		this.key = key;
	}

	public ProfileConfig[] getProfileConfigs() {
		return profileConfigs;
	}

	public ProfileConfig getProfileConfig() {
		// Null when no profile config was set or the array is empty; otherwise the first one.
		return profileConfigs == null || profileConfigs.length == 0 ? null : profileConfigs[0];
	}

	public void setProfileConfig(ProfileConfig config) {
		// Replaces any earlier array with a one-element array.
		profileConfigs = new ProfileConfig[] { config };
	}

	/** The record with its items, paths and properties (its secure settings stay where they are). */
	public AxmlNode toXml() {
		AxmlNode node = new AxmlDocument().createRoot("record");
		node.setAttribute("name", name);
		node.setAttribute("id", "" + id);
		node.setAttribute("type", "" + type);
		node.setAttribute("version", version);
		node.setAttribute("alert", "" + alert);
		// Dates go out as getTime() milliseconds, which fromXml parses back with Long.parseLong.
		node.setAttribute("started", "" + startTime.getTime());
		node.setAttribute("changed", "" + lastChange.getTime());
		for (int i = 0; i < items.length; i++) {
			node.attach(items[i].toXml());
		}
		for (int i = 0; i < paths.length; i++) {
			paths[i].toXml(node);
		}
		for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			AxmlNode p = node.addNode("property");
			// The "" + concatenation turns any key or value into its text, with null becoming
			// "null". When read back, every property value is a String.
			p.setAttribute("key", "" + e.getKey());
			p.setAttribute("value", "" + e.getValue());
		}
		return node;
	}

	public static MonitorRecord fromXml(AxmlNode node) {
		MonitorRecord record = new MonitorRecord(node.getAttribute("name"), null);
		// A non-numeric id or type makes parseInt throw NumberFormatException, and a bad time
		// value makes parseLong throw.
		record.id = Integer.parseInt(node.getAttribute("id"));
		record.type = Integer.parseInt(node.getAttribute("type"));
		record.version = node.getAttribute("version");
		// Any text other than "true", in any case, gives false.
		record.alert = Boolean.parseBoolean(node.getAttribute("alert"));
		record.startTime = new Date(Long.parseLong(node.getAttribute("started")));
		record.lastChange = new Date(Long.parseLong(node.getAttribute("changed")));
		Vector items = new Vector();
		Vector paths = new Vector();
		for (int i = 0; i < node.getChildCount(); i++) { // next() keeps to one tag
			AxmlNode n = node.getChild(i);
			if (n.isTag("item")) {
				items.add(MonitorItem.fromXml(n));
			} else if (n.isTag("path")) {
				paths.add(MonitorPath.fromXml(n));
			} else if (n.isTag("property")) {
				record.properties.put(n.getAttribute("key"), n.getAttribute("value"));
			}
		}
		record.items = (MonitorItem[]) items.toArray(new MonitorItem[items.size()]);
		record.paths = (MonitorPath[]) paths.toArray(new MonitorPath[paths.size()]);
		return record;
	}
}
