/*
 * Filters text bound for another Writer, replacing each char that AxmlEscapes maps to an entity
 * with an &name; reference.
 */
package com.cyvevel.xml;

import java.io.IOException;
import java.io.Writer;

class AxmlEscapeWriter extends Writer {
    protected Writer m_base;

    public AxmlEscapeWriter( Writer baseWriter ) {
        m_base = baseWriter;
    }

    public void close() throws IOException {
        m_base.close();
    }

    public void flush() throws IOException {
        m_base.flush();
    }

    /**
     * Runs of plain chars are copied in bulk; e.g. "a<b" writes "a", then "&lt;", then "b".
     */
    public void write( char cbuf[], int off, int len ) throws IOException {
        int i, last = off + len - 1;
        for( i = off; i <= last; i++ ) {
            String ent = AxmlEscapes.charToEntity( cbuf[i] );
            if( ent != null ) {
                if( i > off )
                    m_base.write( cbuf, off, i - off );
                m_base.write( '&' );
                m_base.write( ent );
                m_base.write( ';' );
                off = i + 1;
            }
        }
        if( i > off )
            m_base.write( cbuf, off, i - off );
    }
}
