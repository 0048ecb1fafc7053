/*
 * Rule data with an XML round trip: toXml writes the id, the key's text and the delay, and fromXml
 * rebuilds the rule from them. The key therefore comes back as a String, whatever its type was.
 */
package com.alvino.monitor_prc;

import com.cyvevel.xml.AxmlNode;

import java.util.HashMap;

/**
 * A rule: the value it watches (its key), the least delay between two reports, and
 * the properties the group keeps on it (its state, when it was last reported).
 */
public class ErrorEvent {
	String id;
	Object key;
	int minDelay;
	HashMap properties = new HashMap();

	public ErrorEvent(String id, Object key, int minDelay) {
		this.id = id;
		this.key = key;
		this.minDelay = minDelay;
	}

	public String getId() {
		return id;
	}

	public String getKey(boolean full) {
		// Returns the key's toString or null; the full flag does not change the result.
		return key == null ? null : key.toString();
	}

	/** The rule's name as the console lists it (ServerNameIndex). */
	public String format(boolean full) {
		return id;
	}

	public int getMinDelay() {
		return minDelay;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		// A null value removes the name, so getProperty returns null for unset and cleared
		// properties alike.
		if (value == null) {
			properties.remove(name);
		} else {
			properties.put(name, value);
		}
	}

	public void toXml(AxmlNode node, int version) {
		node.setAttribute("id", id);
		node.setAttribute("key", getKey(false));
		node.setAttribute("delay", minDelay);
	}

	public static ErrorEvent fromXml(AxmlNode node) {
		return new ErrorEvent(node.getAttribute("id"), node.getAttribute("key"), node.getAttributeInt("delay"));
	}
}
