/*
 * Records where a piece of text lies in its source: the start and end line and column, plus an
 * offset and a length.
 */
package com.cyvevel.xml;

public class AxmlSpan
        implements Cloneable {

    public int firstLine;
    public int firstColumn;
    public int lastLine;
    public int lastColumn;
    public int offset;
    public int length;

    public String getPos() {
        return "" + firstLine + ":" + firstColumn;
    }

    public AxmlSpan createClone() {
        try {
            return (AxmlSpan) this.clone();
        } catch (CloneNotSupportedException ex) {

            AxmlSpan result = new AxmlSpan();

            result.firstLine = this.firstLine;
            result.firstColumn = this.firstColumn;
            result.lastLine = this.lastLine;
            result.lastColumn = this.lastColumn;
            result.offset = this.offset;
            result.length = this.length;

            return result;
        }
    }

}
