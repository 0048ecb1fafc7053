/*
 * Holds three final values that IfxTableMetaData.load reads from systables fextsize, nextsize and
 * locklevel; getCreateSQL writes them after the closing parenthesis of CREATE TABLE.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.tableeditor.TableOptions;

/**
 * The first and next extent sizes (kilobytes) and the lock mode (PAGE or ROW) of a table.
 */
public class IfxTableOptions implements TableOptions {

    private final int extSize;
    private final int nextSize;
    private final String lockMode;

    public IfxTableOptions(int extSize, int nextSize, String lockMode) {
        this.extSize = extSize;
        this.nextSize = nextSize;
        this.lockMode = lockMode;
    }

    public int getExtSize() {
        return extSize;
    }

    public int getNextSize() {
        return nextSize;
    }

    public String getLockMode() {
        return lockMode;
    }
}
