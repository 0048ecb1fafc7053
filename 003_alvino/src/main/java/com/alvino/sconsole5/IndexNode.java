package com.alvino.sconsole5;

import com.cyvevel.xml.AxmlNode;

/** A reading of a config item's task: its id, time, message and state. */
public class IndexNode {

    public Long id;
    public long time;
    public String message;
    public int state;
    public boolean stale;
    String name;
    String key;

    public void loadXML(AxmlNode node) {
        name = node.getAttribute("name");
        key = node.getAttribute("key");
        message = node.getAttribute("message");
        if (node.hasAttribute("state"))
            state = node.getAttributeInt("state");
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
