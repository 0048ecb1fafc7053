/*
 * Converts between chars and XML entity references in both directions. Escaping looks chars up by
 * code in an array built from m_entities, and unescaping looks names up in a hash map built from
 * the same table. unescapeBuffer scans for '&'...';' sequences and decodes named or decimal
 * references in place.
 */
package com.cyvevel.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

class AxmlEscapes {
    private static class AxmlEntity {
        public char ch;

        public String entity;

        public AxmlEntity( char ch, String entity ) {
            this.ch = ch;
            this.entity = entity;
        }
    }

    /**
     * One table drives both directions. chars must be below 128 to fit m_charToEntity. char 0 is
     * written as "&#0;".
     */
    static AxmlEntity[] m_entities = { 
        new AxmlEntity( '<', "lt" ), 
        new AxmlEntity( '>', "gt" ), 
        new AxmlEntity( '&', "amp" ), 
        new AxmlEntity( '"', "quot" ), 
        new AxmlEntity( (char)0, "#0" ) 
    };
    /**
     * Slot i holds the entity for char code i, or null when that char is written literally.
     */
    static AxmlEntity[] m_charToEntity;
    /**
     * Entity name to entry, used when unescaping.
     */
    static HashMap m_entityToChar;

    static {
        // Tables are filled when the class loads, before any lookup.
        initialize();
    }

    /**
     * Chars at or above 128 are never escaped.
     */
    static String charToEntity( char ch ) {
        if( ch < 128 ) {
            AxmlEntity ent = m_charToEntity[ch];
            return (ent != null) ? ent.entity : null;
        }
        return null;
    }

    /**
     * Returns the char code 0..65535 for a known name, else -1; numeric forms are handled by e2c.
     */
    static int entityToChar( String entity ) {
        AxmlEntity ent = (AxmlEntity)m_entityToChar.get( (Object)entity );
        return ( ent != null ) ? (((int)ent.ch) & 0xFFFF) : -1;
    }

    static void initialize() {
        m_entityToChar = new HashMap();
        m_charToEntity = new AxmlEntity[128];
        int n = m_entities.length;
        for( int i=0; i < n; i ++ ) {
            AxmlEntity ent = m_entities[i];
            m_charToEntity[(int)ent.ch] = ent;
            m_entityToChar.put( ent.entity, ent );
        }
    }
    
    /**
     * "#65" parses as decimal 65; a hex form such as "#x41" fails parseInt and, like values above
     * 0xFFFF or unknown names, yields -1.
     */
    private static int e2c( char[] cbuf, int off, int len ) {
        int xchar;
        if( cbuf[off] == '#' ) {
            try {
                xchar = Integer.parseInt( new String( cbuf, off+1, len-1 ) );
                if( xchar < 0 || xchar > 0xFFFF )
                    xchar = -1;
            }
            catch( Exception nfe ) {
                xchar = -1;
            }
        }
        else
            xchar = entityToChar( new String( cbuf, off, len ) );
        
        return xchar;
    }
    
    /**
     * amp holds the index of a candidate '&'; letters, digits and a '#' right after it keep the
     * candidate, any other char drops it, and a new '&' restarts it. Unknown or empty references
     * such as "&;" stay as written. Since scanning resumes after each replacement, "&amp;lt;"
     * becomes "&lt;" and is not decoded again. Returns the number of replacements.
     */
    static int unescapeBuffer( StringBuffer buf, int off, int len ) {
        int reCount = 0;
        int amp = -1;
        char[] cha = new char[1];

        for( int i=off; i < len; i++ ) {
            buf.getChars( i, i+1, cha, 0 ); 
            char ch = cha[0];

            if( amp == -1 ) {
                if( ch == '&' ) {
                    amp = i;
                }
            }
            else {
                if( ch == ';' ) {
                    int xlen = i-amp-1;
                    if( xlen > 0 ) {
                        char[] cbuf = new char[xlen]; 
                        buf.getChars( amp+1, i, cbuf, 0 );
                        int chx = e2c( cbuf, 0, xlen );
                        if( chx != -1 ) {
                            buf.replace( amp, i+1, String.valueOf( (char)chx ) );
                            // For example, "&lt;" has xlen 2, so 4 chars become 1 and len drops by
                            // 3.
                            int delta = xlen + 1; // '&' + name + ';' collapse into a single char
                            len -= delta;
                            // Scanning resumes after the replacement char.
                            i = amp;
                            reCount++;
                        }
                        amp = -1;
                    }
                    else
                        amp = -1;
                }
                else if( ! Character.isLetterOrDigit( ch ) ) {
                    if( i == amp +1 && ch == '#'  ) {
                        // numeric entity marker
                    }
                    else
                        amp = ( ch == '&' ) ? i : -1;
                }
            }
        }
        
        return reCount;
    }

    /** An attribute value as written: '<', '>', '&' and '"' become entity references. */
    static String escape( String s ) throws IOException {
        if( s == null ) return null;
        StringWriter w = new StringWriter();
        // Writer.write(String) passes the chars through the escaping write(char[], int, int).
        new AxmlEscapeWriter( w ).write( s );
        return w.toString();
    }

    /** An attribute value as read: references are replaced by their chars. */
    static String unescape( String s ) {
        StringBuffer buf = new StringBuffer( s );
        // E.g. "a&amp;b" becomes "a&b".
        unescapeBuffer( buf, 0, buf.length() );
        return buf.toString();
    }
}
