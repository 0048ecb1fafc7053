/*
 * Keeps a fixed string as a nameless child node and emits it verbatim whenever the tree is written
 * or printed.
 */
package com.cyvevel.xml;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;

class AxmlRawNode extends AxmlNode {

    private String m_content;

    AxmlRawNode(String content, AxmlNode parent) {
        super("", parent);
        m_content = content;
    }

    public void writeTo(Writer writer) throws IOException {
        writer.write(m_content);
    }

    /**
     * Indent and fold are ignored.
     */
    public void prettyPrint(int indent, PrintStream stream, boolean fold) {
        stream.print(m_content);
    }

}
