package com.cyvevel.xml;

/**
 * This class registers position and text range information of XML nodes.
 * Line numbers start at 1; column numbers start at 0.
 */
public class AxmlSpan implements Cloneable {
    /** The first line of the related node. Starts at 1. */
    public int firstLine;
    /** The first column of the first line of the related node. Starts at 0. */
    public int firstColumn;
    /** The last line of the related node. Starts at 1. */
    public int lastLine;
    /** The last column of the last line of the related node. Starts at 0. */
    public int lastColumn;
    /** The index of the first character of the related text. */
    public int offset;
    /** The length of the related text. */
    public int length;

    /**
     * Simple method to retrieve the line and column of the first character of the relates text.
     * The format is "line:column" with numbers for the line and column (no space characters).
     * 
     * @return A simple position format such as "line-number:column-number".
     */
    public String getPos() {
        // For example, firstLine 3 and firstColumn 0 give "3:0".
        return new StringBuilder( String.valueOf( firstLine ) ).append( ":" )
                                                               .append( String.valueOf( firstColumn ) )
                                                               .toString();
    }

    /**
     * Clones this AxmlSpan object. Tries to use the constructor provided by Object.clone(),
     * but if there is a error it will create a manual-made clone of this AxmlSpan.
     * 
     * @return A clone of this AxmlSpan.
     */
    public AxmlSpan createClone() {
        try {
            // The class implements Cloneable, so Object.clone() is expected to succeed. All fields
            // are ints, so the shallow copy shares nothing with the original.
            return (AxmlSpan) clone();
        }
        catch( CloneNotSupportedException ex ) {
            // Fallback that copies the same six fields by hand. Any field added to this class must
            // also be copied here.
            AxmlSpan copy = new AxmlSpan();
            copy.firstLine = firstLine;
            copy.firstColumn = firstColumn;
            copy.lastLine = lastLine;
            copy.lastColumn = lastColumn;
            copy.offset = offset;
            copy.length = length;
            return copy;
        }
    }
}
