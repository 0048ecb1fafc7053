/*
 * A plain record of a task reading or run, filled from XML attributes. The getters add small
 * defaults, such as an empty text when the message is null.
 */
package com.alvino.sconsole5;

import com.cyvevel.xml.AxmlNode;

/** A reading of a config item's task: its id, time, message and state. */
public class IndexNode {

    public Long id;
    public long time;
    public String message;
    public int state;
    public boolean stale;
    /** A run of the task: when it ended (0 while it runs), its output as far as read, the host it ran on. */
    public long endTime;
    public StringBuffer output;
    String host;
    boolean alternate;
    String name;
    String key;

    /**
     * Name, key, message and host are copied as given. The numeric fields are set only when their
     * attribute is present, so missing ones keep their earlier values.
     */
    public void loadXML(AxmlNode node) {
        name = node.getAttribute("name");
        key = node.getAttribute("key");
        message = node.getAttribute("message");
        host = node.getAttribute("host");
        if (node.hasAttribute("time"))
            time = Long.parseLong(node.getAttribute("time"));
        if (node.hasAttribute("end"))
            endTime = Long.parseLong(node.getAttribute("end"));
        if (node.hasAttribute("state"))
            state = node.getAttributeInt("state");
    }

    public String getName() {
        return name;
    }

    /** The task the run belongs to. */
    public String getNodeName() {
        // Returns the same name as getName.
        return name;
    }

    public long getStartTime() {
        return time;
    }

    /** 0, 1 pending; 2 running; 3 paused; else ended. */
    public int getStatus() {
        return state;
    }

    public boolean isPaused() {
        return state == 3;
    }

    public String getText() {
        return message == null ? "" : message;
    }

    public String getHost() {
        return host;
    }

    public boolean isStandardMode() {
        // True unless alternate is set; loadXML leaves alternate as it was.
        return !alternate;
    }

    public String getKey() {
        return key;
    }
}
