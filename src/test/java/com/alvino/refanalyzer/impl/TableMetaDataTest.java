package com.alvino.refanalyzer.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

/** The engine's metadata classes on the stand-in's table items. */
class TableMetaDataTest {

    static DatabaseAccessor accessor;
    static DatabaseObject table;
    static TETableMetaData items;

    @BeforeAll
    static void load() throws Exception {
        StandIn.profile("md", "informix");
        accessor = ConnectionManager.connect("md", null, 1).createAccessor("stores");
        table = accessor.synthesizeObject(1, "items", "informix", "stores");
        items = accessor.getTableMetaData(table);
    }

    /** The copy gives the table's CREATE text; the DDL writer's pieces come with their hidden words empty. */
    @Test
    void copyAndDdl() throws Exception {
        XmlTableMetaData copy = new XmlTableMetaData(items);
        String[] sql = copy.getCreateSQL(0);
        assertTrue(sql[0].endsWith("quantity SMALLINT DEFAULT 1,\n    total_price DECIMAL(8,2)\n  );"), sql[0]);
        assertEquals(Arrays.asList(items.getCreateSQL(0)).subList(1, 4), Arrays.asList(sql).subList(1, 4));
        StringBuffer text = new StringBuffer();
        for (TEColumn c : copy.getColumnList()) {
            TableDdlWriter.appendColumnDef(c, text, false);
        }
        assertEquals("item_num SMALLINT\norder_num INTEGER\nquantity SMALLINT1\ntotal_price DECIMAL(8,2)", text.toString());
        assertEquals("1616", TableDdlWriter.tableOptionsClause(items.getTableOptions()));
        // the writer's own catalog load runs up to its first hidden query and reports the database's error
        Vector objects = new Vector();
        objects.add(new ReferenceObject() {
            public DatabaseObject getObject() {
                return table;
            }

            public int compare(ReferenceObject other) {
                return 0;
            }
        });
        assertThrows(SQLException.class,
                () -> TableDdlWriter.loadDatabaseMetadata(accessor, objects, new LoadProgress("stores"), new StringBuffer()));
        // a failed column query reaches the caller instead of leaving the tables without columns
        assertThrows(SQLException.class,
                () -> TableDdlWriter.loadColumns(accessor, new LoadProgress("stores"), "(1)", new java.util.HashMap()));
    }

    /** Written: a node for the table, each column, index and constraint. Their tags and attribute names are hidden (empty),
     * so reading back takes every node for a column that keeps only the last attribute written: no hang, no crash.
     * Metadata read back, with no source, clones itself. */
    @Test
    void xmlRoundTrip() throws Exception {
        AxmlNode root = new AxmlDocument().createRoot("r");
        AxmlNode node = new XmlTableMetaData(items).createXML(root);
        assertEquals(1 + 4 + items.getIndexList().length + 3, node.getChildCount());
        TETableMetaData back = XmlTableMetaData.fromXML(node, null);
        assertEquals(node.getChildCount(), back.getColumnList().length);
        assertEquals(String.valueOf(table.getID()), back.getColumnList()[0].getName());
        assertSame(back.getColumnList(), ((TETableMetaData) ((XmlTableMetaData) back).getClone()).getColumnList());
    }

    /** A check constraint's expression is read back from the attribute it is written to (the hidden names given distinct stand-ins). */
    @Test
    void checkExpressionRoundTrip() {
        String[] hidden = ConstraintXmlCodec.attributeNames.clone();
        try {
            for (int i = 0; i < hidden.length; i++) ConstraintXmlCodec.attributeNames[i] = "a" + i;
            IfxConstraint check = new IfxConstraint("c102_5", "informix", "", table, 5);
            check.setExpression("quantity > 0");
            AxmlNode node = new ConstraintXmlCodec(check).createXML(new AxmlDocument().createRoot("r"));
            assertEquals("quantity > 0", ConstraintXmlCodec.parseConstraint(new TableObject(), node).getExpression());
        } finally {
            System.arraycopy(hidden, 0, ConstraintXmlCodec.attributeNames, 0, hidden.length);
        }
    }

    /** The loader's rules on catalog rows: NOT NULL from the type code, descending index parts, a constraint's index by name. */
    @Test
    void loaderRows() throws Exception {
        IfxTableLoader loader = new IfxTableLoader(table);
        loader.loadColumns(new Vector(Arrays.asList(column("item_num", 1, 256 + 1, null), column("quantity", 2, 1, "1"))),
                accessor);
        TEColumn[] columns = loader.getColumnList();
        assertFalse(columns[0].isAllowNull());
        assertTrue(columns[1].isAllowNull());
        assertEquals("1", columns[1].getDefaultValue());
        assertEquals(1, ((IfxColumn) columns[1]).getPhysicalPosition());
        IndexDef index = new IndexDef();
        index.indexName = " 102_4 ";
        index.owner = "informix";
        index.indexType = "U";
        index.clustered = "N";
        index.columnNumbers[0] = 2;
        index.columnNumbers[1] = -1;
        loader.loadIndexes(new Vector(Arrays.asList(index)), false);
        TEIndex built = loader.getIndexList()[0];
        assertEquals(" 102_4", built.getName());
        assertEquals("quantity", built.getColumnList()[0].getName());
        assertFalse(built.getColumnList()[1].isAscending());
        ConstraintDef key = new ConstraintDef();
        key.constraint = new IfxConstraint("u102_4", "informix", "P", table, 4);
        key.indexName = " 102_4";
        loader.loadConstraints(new Vector(Arrays.asList(key)), new LoadProgress("stores"), accessor, null, null, null);
        assertSame(built, loader.getConstraintList()[0].getIndex());
    }

    static ColumnDef column(String name, int no, int type, String defaultValue) {
        ColumnDef c = new ColumnDef();
        c.name = name;
        c.colNo = no;
        c.colType = type;
        c.colLength = 2;
        c.defaultType = defaultValue == null ? null : "L";
        c.defaultValue = defaultValue;
        return c;
    }
}
