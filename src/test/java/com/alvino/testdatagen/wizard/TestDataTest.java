package com.alvino.testdatagen.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Random;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.datamasking.MaskingGeneratorDefaults;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

/** The test data generator behind the module's check: tables picked, rows generated. */
class TestDataTest {

    /**
     * Opened once in start and shared by every test.
     */
    static DatabaseAccessor accessor;

    @BeforeAll
    static void start() throws Exception {
        StandIn.profile("gen", "informix");
        SwingUtilities.invokeAndWait(() -> StudioApplication.getApplication().createMainWindow());
        accessor = ConnectionManager.connect("gen", null).createAccessor("stores");
    }

    static int count(String sql) throws Exception {
        // Reads the first column of the first row, so the query must return a row.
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
            // Next stays disabled until a table is picked.
            assertFalse(w[0].nextButton.isEnabled());
            w[0].tablePage.table.setRowSelectionInterval(row, row);
            w[0].nextButton.doClick();
            // The first text field on the settings page takes the row count.
            StandIn.find(w[0].settingsPage, JTextField.class).get(0).setText("5");
            w[0].finishButton.doClick();
        });
        // Generation finishes after the click returns, so this polls up to 5 s for the log line.
        for (int i = 0; i < 100 && w[0].log.getText().isEmpty(); i++) Thread.sleep(50);
        assertEquals("customer: 5\n", w[0].log.getText());
        // The five generated rows plus the existing ones make 8, and the highest key becomes 108.
        assertEquals(8, count("SELECT COUNT(*) FROM customer"));
        assertEquals(108, count("SELECT MAX(customer_num) FROM customer"));
        assertEquals(0, count("SELECT COUNT(*) FROM customer WHERE LENGTH(TRIM(fname)) > 10"));
    }

    @Test
    void settingsRuleTheValues() throws Exception {
        accessor.executeImmediate("CREATE TABLE gen_t (id INT PRIMARY KEY, note CHAR(4), amount DECIMAL(3,2))");
        accessor.executeImmediate("INSERT INTO gen_t VALUES (50, 'x', 1)");
        MaskingGeneratorDefaults d = new MaskingGeneratorDefaults();
        // 3 rows, old rows deleted first, and every nullable column null.
        d.setTotalNumberOgRowsToGenerate(3);
        d.setDeleteOldData(true);
        d.setInsertNullValues(true);
        d.setNullValuePercentage(100);
        // generate returns the number of rows inserted. With row 50 deleted, the ids fall within 1
        // to 3.
        assertEquals(3, TestDataWizard.generate(accessor.synthesizeObject(1, "gen_t", "informix", "stores"), d, new Random()));
        assertEquals(3, count("SELECT COUNT(*) FROM gen_t WHERE note IS NULL AND amount IS NULL AND id <= 3"));
        d.setRandomCharDataPattern("A9a-xyz");
        d.setStartDecimal(500.0);
        // A stands for an uppercase letter, 9 for a digit and a for a lowercase letter; other
        // characters are literal. CHAR(5) cuts the 7-character pattern to its first 5.
        assertTrue(((String) TestDataWizard.value(Types.CHAR, 5, 0, false, 0, 0, d, new Random())).matches("[A-Z][0-9][a-z]-x"));
        // A start of 500 is more than DECIMAL(3,2) holds, so the value is capped at 9.99.
        assertEquals(new BigDecimal("9.99"), TestDataWizard.value(Types.DECIMAL, 3, 2, false, 0, 0, d, new Random()));
        // With the flag set and last numeric argument 2, the result is 3.00 at scale 2.
        assertEquals(new BigDecimal("3.00"), TestDataWizard.value(Types.DECIMAL, 3, 2, true, 0, 2, d, new Random()));
    }

    @Test
    void failedGenerationKeepsTheOldRows() throws Exception {
        accessor.executeImmediate("CREATE TABLE gen_d (id INT PRIMARY KEY, born DATE NOT NULL)");
        accessor.executeImmediate("INSERT INTO gen_d VALUES (1, DATE '2020-01-01')");
        MaskingGeneratorDefaults d = new MaskingGeneratorDefaults();
        d.setDeleteOldData(true);
        // No start date for a NOT NULL date column makes generation fail.
        d.setStartDate(null);
        DatabaseObject table = accessor.synthesizeObject(1, "gen_d", "informix", "stores");
        // The failure surfaces as a RuntimeException, and the deletion is not kept, so the one old
        // row remains.
        assertThrows(RuntimeException.class, () -> TestDataWizard.generate(table, d, new Random()));
        assertEquals(1, count("SELECT COUNT(*) FROM gen_d"));
    }
}
