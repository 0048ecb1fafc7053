package com.alvino.testdatagen.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Random;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

/** The test data generator (D6) behind the module's check: tables picked, rows generated. */
class TestDataTest {

    static DatabaseAccessor accessor;

    @BeforeAll
    static void start() throws Exception {
        StandIn.profile("gen", "informix");
        SwingUtilities.invokeAndWait(() -> StudioApplication.getApplication().createMainWindow());
        accessor = ConnectionManager.connect("gen", null).createAccessor("stores");
    }

    static int count(String sql) throws Exception {
        ResultSet rs = accessor.getConnection().createStatement().executeQuery(sql);
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void pickedTablesGetGeneratedRows() throws Exception {
        DatabaseObject[] tables = accessor.getTables(false);
        TestDataWizard[] w = new TestDataWizard[1];
        SwingUtilities.invokeAndWait(() -> w[0] = TestDataWizard.open(tables));
        int customer = 0;
        while (!tables[customer].getName().equals("customer")) customer++;
        int row = customer;
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(w[0].nextButton.isEnabled());
            w[0].tablePage.table.setRowSelectionInterval(row, row);
            w[0].nextButton.doClick();
            w[0].rowCount.setValue(5);
            w[0].finishButton.doClick();
        });
        for (int i = 0; i < 100 && w[0].log.getText().isEmpty(); i++) Thread.sleep(50);
        assertEquals("customer: 5 rows\n", w[0].log.getText());
        assertEquals(8, count("SELECT COUNT(*) FROM customer"));
        assertEquals(108, count("SELECT MAX(customer_num) FROM customer"));
        assertEquals(0, count("SELECT COUNT(*) FROM customer WHERE LENGTH(TRIM(fname)) > 10"));
    }

    @Test
    void generatedValuesFitTheirColumns() {
        Random random = new Random(3);
        for (int i = 0; i < 50; i++) {
            BigDecimal d = (BigDecimal) TestDataWizard.value(Types.DECIMAL, 8, 2, 0, random);
            assertTrue(d.scale() == 2 && d.abs().compareTo(new BigDecimal("1000000")) < 0, d.toString());
            assertTrue(((String) TestDataWizard.value(Types.CHAR, 3, 0, 0, random)).length() <= 3);
        }
        assertEquals(41L, TestDataWizard.value(Types.SMALLINT, 5, 0, 41, random));
    }
}
