/*
 * Groups a database object with its parsed SQL statement, table metadata and a name; the private
 * constructor lets only code inside this class create instances.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.sqlparse.SqlStatement;

class ObjectInfo {
    DatabaseObject object;
    SqlStatement statement;
    TETableMetaData metaData;
    String name;

    private ObjectInfo() {
    }

}
