/*
 * Static helpers with no state: properties go to and from "entry" nodes, and repeated texts are
 * swapped for numbers through a table that the caller keeps across calls.
 */
package com.alvino.refanalyzer.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.cyvevel.xml.AxmlNode;

/**
 * Properties and shared texts of the reference analyzer's objects in XML.
 */
class XmlUtil {

    private XmlUtil() {
    }

    /** Writes each entry of the map below the node, key and value as text. */
    static void writeProperties(Map map, AxmlNode node) {
        // Values pass through String.valueOf, so a null key or value comes back from
        // readProperties as the text "null". Entries go straight under node, while readProperties
        // looks under node's child of the given tag, so a writer must be handed that child.
        for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            AxmlNode entry = node.addNode("entry");
            entry.setAttribute("key", String.valueOf(e.getKey()));
            entry.setAttribute("value", String.valueOf(e.getValue()));
        }
    }

    /** Reads into the map the entries written below the node's child of that tag. */
    static void readProperties(AxmlNode node, String tag, Map map) {
        AxmlNode parent = node.getChildByTag(tag);
        if (parent == null) {
            return;
        }
        for (AxmlNode entry = parent.getChildByTag("entry"); entry != null; entry = entry.next()) {
            map.put(entry.getAttribute("key"), entry.getAttribute("value"));
        }
    }

    /** The number of the text in the table of shared texts, where a new text is added. */
    static String substitute(String text, HashMap table) {
        Integer id = (Integer) table.get(text);
        if (id == null) {
            // Numbers follow first appearance: "a" gets 0, "b" gets 1, and "a" again gets 0.
            id = Integer.valueOf(table.size());
            table.put(text, id);
        }
        return id.toString();
    }

    /** The shared text of that number. */
    static String resolveSyntax(int id, Vector texts) {
        // texts must list the texts in number order; a number past its end throws.
        return (String) texts.get(id);
    }
}
