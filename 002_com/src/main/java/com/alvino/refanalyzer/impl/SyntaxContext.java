/*
 * Holds a link's position in its source text and orders contexts by it; writeXml and readXml keep
 * offset and length as two attributes.
 */
package com.alvino.refanalyzer.impl;

import java.util.HashMap;
import java.util.Vector;

import com.alvino.ifxstudio.api.reference.ReferenceContext;
import com.cyvevel.xml.AxmlNode;

/**
 * Where in the text of its source a reference link was found: offset and length.
 */
class SyntaxContext implements ReferenceContext {
    int offset;
    int length;

    public int compareTo(ReferenceContext other) {
        SyntaxContext o = (SyntaxContext) other;
        // Offset first, then length: (10, 5) sorts before (10, 8), with a result of -3.
        return offset != o.offset ? offset - o.offset : length - o.length;
    }

    /** Adds the context below the link's node, under the tag ReferenceLinkNode reads it by (hidden, so empty). */
    void writeXml(AxmlNode parent, HashMap cloneIdMap) {
        writeXml(parent.addNode(""));
    }

    void writeXml(AxmlNode node) {
        node.setAttribute("offset", offset);
        node.setAttribute("length", length);
    }

    void readXml(AxmlNode node, Vector objects) {
        // Both attributes must hold integers, or parseInt throws NumberFormatException.
        offset = Integer.parseInt(node.getAttribute("offset"));
        length = Integer.parseInt(node.getAttribute("length"));
    }
}
