/*
 * Holds one configuration item as plain public fields and converts its identity to and from an XML
 * node. Only name, host, shared and enabled go through XML, and the other fields are filled
 * elsewhere. A new item starts enabled and not shared.
 */
package com.alvino.sconsole5;

import com.alvino.monitor_prc.ProfileConfig;
import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

/** A config item the service keeps: a named set of settings, shared or local. */
public class ConfigItem {

    public ProfileConfig settings;
    public String name;
    public String oldName;
    public String owner;
    public String ownerHost;
    public String sessionKey;
    public String sessionTag;
    public String hostName;
    public IndexNode indexNode;
    /** A task's script (run on a login profile) or its command line, where, as whom, and its last exit value. */
    public String script, parentName, host, user, exitValue, argument, command, environment, directory;
    boolean alternate;
    boolean enabled = true;
    boolean shared;
    boolean remote;

    public String getName() {
        return name;
    }

    public boolean isRemote() {
        return remote;
    }

    /**
     * Reports the same flag as isRemote.
     */
    public boolean isSecure() {
        return remote;
    }

    /**
     * True whenever script is not null, so an empty script still counts.
     */
    public boolean isProfileBased() {
        return script != null;
    }

    public boolean isAlternateMode() {
        return alternate;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Each call creates a new document and returns its root, so the node is not attached to any
     * caller's tree.
     */
    public AxmlNode toXml(boolean full) {
        AxmlNode node = new AxmlDocument().createRoot("item");
        node.setAttribute("name", name);
        node.setAttribute("host", hostName);
        node.setAttribute("shared", String.valueOf(shared));
        node.setAttribute("enabled", String.valueOf(enabled));
        return node;
    }

    public void loadXML(AxmlNode node) {
        name = node.getAttribute("name");
        hostName = node.getAttribute("host");
        // Boolean.valueOf ignores case and gives false for a missing or unexpected value, so
        // shared defaults to false.
        shared = Boolean.valueOf(node.getAttribute("shared")).booleanValue();
        // Enabled works the other way: only the exact text false disables the item, so a missing
        // attribute keeps it enabled.
        enabled = !"false".equals(node.getAttribute("enabled"));
    }
}
