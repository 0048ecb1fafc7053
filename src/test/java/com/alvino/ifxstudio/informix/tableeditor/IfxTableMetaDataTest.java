/*
 * Reads table metadata through a DatabaseAccessor on profile t1 and checks the DDL it writes. Also
 * checks how IfxDataType renders DATETIME and INTERVAL from a packed length. synthesizeObject
 * builds the object to describe from a type, name, owner and database. getTableMetaData turns that
 * into columns, keys and CREATE statements, and getCreateSQL returns the statements as an array.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;

class IfxTableMetaDataTest {

    /** The stand-in's items and orders: columns, types, defaults, keys, check and their CREATE text. */
    @Test
    void loadsSampleTablesAndWritesTheirDdl() throws Exception {
        StandIn.profile("t1", "informix");
        DatabaseAccessor accessor = ConnectionManager.connect("t1", null, 1).createAccessor();
        // Type 1 is the one the explorer shows for tables.
        TETableMetaData items = accessor.getTableMetaData(accessor.synthesizeObject(1, "items", "informix", "stores"));
        // The statements come in order: the table with defaults and storage clause, then the
        // primary key, check and foreign key, each as its own ALTER TABLE.
        assertEquals("CREATE TABLE \"informix\".items\n  (\n"
                + "    item_num SMALLINT NOT NULL,\n    order_num INTEGER NOT NULL,\n"
                + "    quantity SMALLINT DEFAULT 1,\n    total_price DECIMAL(8,2)\n"
                + "  ) EXTENT SIZE 16 NEXT SIZE 16 LOCK MODE PAGE;\n"
                + "ALTER TABLE \"informix\".items ADD CONSTRAINT PRIMARY KEY (item_num, order_num) CONSTRAINT \"informix\".u102_4;\n"
                + "ALTER TABLE \"informix\".items ADD CONSTRAINT CHECK (quantity >= 1) CONSTRAINT \"informix\".c102_6;\n"
                + "ALTER TABLE \"informix\".items ADD CONSTRAINT FOREIGN KEY (order_num) REFERENCES \"informix\".orders"
                + " (order_num) CONSTRAINT \"informix\".r102_5;", String.join("\n", items.getCreateSQL(0)));
        // Index 1 is order_num, which is both in the primary key and the foreign key to orders.
        TEColumn orderNum = items.getColumnList()[1];
        assertTrue(orderNum.isPrimaryKey() && orderNum.isForeignKey());
        TETableMetaData orders = accessor.getTableMetaData(accessor.synthesizeObject(1, "orders", "informix", "stores"));
        assertEquals("order_date DATE DEFAULT TODAY", orders.getColumnList()[1].getSQLDescription(0));
        String[] customer = accessor.getTableMetaData(accessor.synthesizeObject(1, "customer", "informix", "stores"))
                .getCreateSQL(1);
        // Only the second statement is checked, the cluster index with its descending column.
        assertEquals("CREATE CLUSTER INDEX cust_name_ix ON customer (lname, fname DESC);", customer[1]);
    }

    /** DATETIME and INTERVAL qualifiers from the encoded length (digits, first and last unit). */
    @Test
    void qualifiers() {
        // Digits sit in bits 8 and up, the first unit in bits 4 to 7 and the last in bits 0 to 3:
        // 14 << 8 | 0 << 4 | 10 is 3594, giving 14 digits from YEAR to SECOND.
        assertEquals("DATETIME YEAR TO SECOND", new IfxDataType(10, 14 << 8 | 0 << 4 | 10).getTypeDefinition());
        // A last unit above SECOND is a fraction: 13 renders FRACTION(3).
        assertEquals("DATETIME HOUR TO FRACTION(3)", new IfxDataType(10, 9 << 8 | 6 << 4 | 13).getTypeDefinition());
        // 9 digits for DAY to SECOND leave 3 for the day, shown as DAY(3); YEAR TO MONTH in 6
        // digits shows no precision.
        assertEquals("INTERVAL DAY(3) TO SECOND", new IfxDataType(14, 9 << 8 | 4 << 4 | 10).getTypeDefinition());
        assertEquals("INTERVAL YEAR TO MONTH", new IfxDataType(14, 6 << 8 | 0 << 4 | 2).getTypeDefinition());
    }
}
