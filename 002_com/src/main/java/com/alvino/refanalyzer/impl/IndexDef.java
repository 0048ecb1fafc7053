/*
 * Holds one index's values and, through createIndex, turns its column numbers into an index object
 * built over the columns the loader has already read. The loader's column list must therefore be
 * filled first and must hold every column the index numbers.
 */
package com.alvino.refanalyzer.impl;

import java.util.Vector;

import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.informix.tableeditor.IfxIndex;

/**
 * An index as the catalog query or the XML gives it: its parts are column numbers, negative for
 * a descending column. uniqueFlag is its enabled flag.
 */
class IndexDef {
    String indexName;
    String owner;
    String tableName;
    String keyName;
    int indexId;
    int[] columnNumbers = new int[16];
    String indexType;
    String uniqueFlag;
    String clustered;
    int flags;

    /** The index on that table, over the columns the table's loader has read. */
    TEIndex createIndex(TableObject table, IfxTableLoader loader) {
        TEColumn[] tableColumns = loader.getColumnList();
        Vector columns = new Vector();
        // Reads parts until the first 0 or the 16th slot; numbers count from 1, so {3, -1, 0}
        // gives the third column ascending, then the first column descending.
        for (int i = 0; i < columnNumbers.length && columnNumbers[i] != 0; i++) {
            TEColumn column = tableColumns[Math.abs(columnNumbers[i]) - 1].getClone();
            column.setAscending(columnNumbers[i] > 0);
            columns.add(column);
        }
        // indexName must not be null, since it is trimmed here.
        IfxIndex index = new IfxIndex(indexName.trim(), owner, (TEColumn[]) columns.toArray(new TEColumn[0]), table, true);
        index.setType(indexType);
        index.setStatus(1);
        return index;
    }
}
