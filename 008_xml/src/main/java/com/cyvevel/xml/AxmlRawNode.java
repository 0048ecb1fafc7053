package com.cyvevel.xml;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;

/**
 * Represents a section of text that is skipped by AxmlReader but need to be kept in the tree structure in order to
 * implement the writeTo() operation of the AxmlNode objects.
 * 
 * @see AxmlNode
 */
class AxmlRawNode extends AxmlNode {
    private String m_content;

    /**
     * Creates a new raw node.
     * 
     * @param content - The content of the node.
     * @param parent - The parent node to add this node.
     */
    AxmlRawNode( String content, AxmlNode parent ) {
        // A raw node has no element name, so the empty string is passed in its place.
        super( "", parent );
        m_content = content;
    }

    /**
     * Writes the content of this node directly to the supplied writer.
     * 
     * @param writer - The writer where to dump the content of this node.
     * @throws IOException if an I/O error occurs.
     * 
     * @see AxmlNode#writeTo(Writer)
     */
    public void writeTo( Writer writer ) throws IOException {
        // The content is written exactly as stored, with no escaping, so the skipped text is
        // reproduced as it was.
        writer.write( m_content );
    }

    /**
     * This implementation just prints the content of the node.
     * 
     * @see AxmlNode#prettyPrint(int, PrintStream, boolean)
     */
    public void prettyPrint( int indent, PrintStream stream, boolean parentInline ) {
        // Indent and parentInline are ignored, so no indentation or line break is added around the
        // text.
        stream.print( m_content );
    }
}
