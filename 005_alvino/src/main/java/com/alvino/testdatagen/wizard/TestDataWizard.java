/*
 * Non-modal two-page dialog that fills tables with generated rows. showNextPage and
 * showPreviousPage switch the card named after the page number, then recompute the buttons from
 * page and the table selection. Finish runs the settings page's checks on the event thread, then
 * GenerateDataTask runs generateData on a new thread. For each selected table, generate works in
 * its own transaction and value builds each column value. Each result line reaches the log through
 * invokeLater.
 */
package com.alvino.testdatagen.wizard;

import com.alvino.datamasking.MaskingGeneratorDefaults;
import com.alvino.datamasking.wizard.MaskingGeneratorPage;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The test data generator: page 1 picks the tables, page 2 (MaskingGeneratorPage) the number
 * of rows and how values are made; Finish inserts the generated rows into each table and logs
 * the result.
 */
public class TestDataWizard extends SSJEDialog implements WizardNavigator, WizardActionHandler {
    final DataWizardPage tablePage;
    final MaskingGeneratorPage settingsPage = new MaskingGeneratorPage();
    final JTextArea log = new JTextArea(8, 40);
    final CardLayout cards = new CardLayout();
    final JPanel pages = new JPanel(cards);
    final JButton backButton = new JButton("");
    final JButton nextButton = new JButton("");
    final JButton finishButton = new JButton("");
    final JButton closeButton = new JButton("");
    final DatabaseObject[] tables;
    /**
     * The current page, 0 for tables or 1 for settings; its string form is also the card name in
     * pages.
     */
    int page;

    TestDataWizard(DatabaseObject[] tables) {
        super(StudioApplication.getCurrentFrame(), false);
        this.tables = tables;
        tablePage = new DataWizardPage(tables, this);
        JPanel rowsPage = new JPanel(new BorderLayout());
        rowsPage.add(settingsPage, BorderLayout.CENTER);
        log.setEditable(false);
        rowsPage.add(new JScrollPane(log), BorderLayout.SOUTH);
        pages.add(tablePage, "0");
        pages.add(rowsPage, "1");
        backButton.addActionListener(new PreviousPageListener(this));
        nextButton.addActionListener(new NextPageListener(this));
        finishButton.addActionListener(new FinishListener(this));
        closeButton.addActionListener(new ActionForwarder(this));
        JPanel buttons = new JPanel();
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(closeButton);
        getContentPane().add(pages, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Selection changes recompute the buttons, so Next follows whether any table row is
        // selected.
        tablePage.table.getSelectionModel().addListSelectionListener(new SelectionListener());
        updateButtons();
        pack();
        setLocationRelativeTo(null);
    }

    /** Shows the generator over the tables. */
    public static TestDataWizard open(DatabaseObject[] tables) {
        TestDataWizard wizard = new TestDataWizard(tables);
        wizard.setVisible(true);
        return wizard;
    }

    void updateButtons() {
        backButton.setEnabled(page > 0);
        // Next needs page 0 and at least one selected row; Finish is live only on page 1, Back on
        // any page after 0.
        nextButton.setEnabled(page == 0 && tablePage.table.getSelectedRowCount() > 0);
        finishButton.setEnabled(page == 1);
    }

    void showNextPage() {
        if (page == 0 && tablePage.table.getSelectedRowCount() > 0) {
            // The settings page gets the accessor of the first table passed in, not of the first
            // selected one.
            settingsPage.setDatabaseAccessor(tables[0].getAccessor());
            settingsPage.notifyBeforeDisplay();
            // The assignment inside the call sets page before the card is shown; the card names
            // "0" and "1" match the page values.
            cards.show(pages, String.valueOf(page = 1));
        }
        updateButtons();
    }

    void showPreviousPage() {
        cards.show(pages, String.valueOf(page = 0));
        updateButtons();
    }

    public void advance() {
        showNextPage();
    }

    public void onAction(ActionEvent event) {
        dispose();
    }

    /** Generates the rows in the background; the log tells how it went. */
    void finish() {
        // Both calls run before any row is written. A failure shows its message and leaves the
        // Finish button enabled.
        try {
            settingsPage.validateData();
            settingsPage.performAction();
        } catch (Exception e) {
            NarrowOptionPane.showErrorDialog(this, e.getMessage());
            return;
        }
        // Disabled so a second click can't start another run; generateData enables it again once
        // every table is done.
        finishButton.setEnabled(false);
        new Thread(new GenerateDataTask(this)).start();
    }

    DatabaseObject[] getSelectedTables() {
        int[] rows = tablePage.table.getSelectedRows();
        DatabaseObject[] selected = new DatabaseObject[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // View rows are converted to model rows, so a sorted table still picks the right entry
            // of tables.
            selected[i] = tables[tablePage.table.convertRowIndexToModel(rows[i])];
        }
        return selected;
    }

    static void generateData(final TestDataWizard wizard) {
        // Runs off the event thread. Defaults are read once, and each table gets a new Random.
        // Each table's failure is caught on its own, so it is logged and the other tables still
        // run.
        MaskingGeneratorDefaults defaults = wizard.settingsPage.getDefaults();
        for (DatabaseObject table : wizard.getSelectedTables()) {
            String line;
            try {
                line = table.getName() + ": " + generate(table, defaults, new Random()) + "";
            } catch (SQLException e) {
                line = table.getName() + ": " + e.getMessage();
            } catch (RuntimeException e) {
                line = table.getName() + ": " + e;
            }
            final String text = line + "\n";
            // Swing is touched only through invokeLater because this loop runs on the worker
            // thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    wizard.log.append(text);
                }
            });
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                wizard.finishButton.setEnabled(true);
            }
        });
    }

    /**
     * Inserts the rows in one transaction (after deleting the old ones when asked). Key columns
     * take the sequences (integer keys start above the largest value kept), the others random
     * values within the ranges, nulls in nullable columns at the share asked.
     */
    static int generate(DatabaseObject table, MaskingGeneratorDefaults d, Random random) throws SQLException {
        Connection con = table.getAccessor().getConnection();
        String name = ServerStudioUtils.quotedNames(table);
        // A negative row count becomes zero, which still runs the delete and commits.
        long rows = Math.max(0, d.getTotalNumberOfRowsToGenerate());
        // Auto-commit is off for the delete and all inserts, and the outer finally restores its
        // earlier value whether the work commits or rolls back.
        boolean auto = con.getAutoCommit();
        con.setAutoCommit(false);
        try {
            Statement st = con.createStatement();
            try {
                if (d.isDeleteOldData()) {
                    st.executeUpdate("DELETE FROM " + name);
                }
                // A query that matches no rows gives the column types, precisions, scales and
                // nullability without reading any data.
                ResultSetMetaData md = st.executeQuery("SELECT * FROM " + name + " WHERE 1 = 0").getMetaData();
                int count = md.getColumnCount();
                int[][] columns = new int[count][];
                Set<String> keys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
                // The TreeSet's comparator makes primary-key names match the result columns
                // case-insensitively.
                ResultSet pk = con.getMetaData().getPrimaryKeys(null, null, table.getName());
                while (pk.next()) {
                    keys.add(pk.getString("COLUMN_NAME"));
                }
                pk.close();
                StringBuilder max = new StringBuilder("SELECT ");
                for (int i = 0; i < count; i++) {
                    boolean key = keys.contains(md.getColumnName(i + 1));
                    // Each entry holds type, precision, scale, a key flag (1 for a primary-key
                    // column) and a nullable flag (0 only for columnNoNulls, so unknown counts as
                    // nullable).
                    columns[i] = new int[] {md.getColumnType(i + 1), md.getPrecision(i + 1), md.getScale(i + 1),
                        key ? 1 : 0, md.isNullable(i + 1) == ResultSetMetaData.columnNoNulls ? 0 : 1};
                    // One query reads MAX of every integer key column, with a constant 0
                    // elsewhere, so result column i stays table column i.
                    max.append(i > 0 ? ", " : "").append(key && isInteger(columns[i][0]) ? "MAX(" + md.getColumnName(i + 1) + ")" : "0");
                }
                ResultSet rs = st.executeQuery(max.append(" FROM ").append(name).toString());
                rs.next();
                long[] next = new long[count];
                for (int i = 0; i < count; i++) {
                    // An empty table gives a null MAX, which getLong reads as 0. Example: start
                    // sequence 1 and largest key 41 give 42; with increment 2, row r gets 42 + 2r.
                    next[i] = Math.max(d.getStartIntegerSequence(), rs.getLong(i + 1) + 1);
                }
                // VALUES uses one marker per column, so values follow the column order from the
                // metadata.
                StringBuilder sql = new StringBuilder("INSERT INTO ").append(name).append(" VALUES (");
                for (int i = 0; i < count; i++) {
                    sql.append(i > 0 ? ", ?" : "?");
                }
                PreparedStatement ps = con.prepareStatement(sql.append(")").toString());
                try {
                    for (long r = 0; r < rows; r++) {
                        for (int i = 0; i < count; i++) {
                            int[] c = columns[i];
                            // Only nullable non-key columns can get null. Example: with a
                            // percentage of 25, the value is nulled when nextInt(100) returns 0 to
                            // 24, about one row in four.
                            boolean empty = c[3] == 0 && c[4] == 1 && d.isInsertNullValues() && random.nextInt(100) < d.getNullValuePercentage();
                            ps.setObject(i + 1, empty ? null : value(c[0], c[1], c[2], c[3] == 1, next[i] + r * d.getIncrementIntegerSequence(), r, d, random));
                        }
                        ps.executeUpdate();
                    }
                } finally {
                    ps.close();
                }
                // Commits only after every row. Any SQLException or RuntimeException before this
                // rolls back the delete and all inserts together and is rethrown.
                con.commit();
                return (int) rows;
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            con.rollback();
            throw e;
        } catch (RuntimeException e) {
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(auto);
        }
    }

    static boolean isInteger(int type) {
        return type == Types.INTEGER || type == Types.SMALLINT || type == Types.BIGINT || type == Types.TINYINT;
    }

    /** A value of the column's type for row r: a sequence value for a key, else random within the range; text fits the column. */
    public static Object value(int type, int precision, int scale, boolean key, long sequence, long r, MaskingGeneratorDefaults d, Random random) {
        // A key takes the precomputed sequence. Other values are start + floor(random × (end −
        // start + 1)), which stays in [start, end]. Example: start 1, end 10 and random 0.95 give
        // 1 + 9 = 10.
        if (isInteger(type)) {
            return key ? sequence : d.getStartInteger() + (long) (random.nextDouble() * (d.getEndInteger() - d.getStartInteger() + 1));
        }
        switch (type) {
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                // Decimal keys ignore sequence and use the decimal start plus r times the decimal
                // increment.
                double v = key ? d.getStartDecimalSequence() + r * d.getIncrementDecimalSequence()
                    : d.getStartDecimal() + random.nextDouble() * (d.getEndDecimal() - d.getStartDecimal());
                BigDecimal n = BigDecimal.valueOf(v).setScale(Math.max(scale, 0), RoundingMode.HALF_UP);
                // A value with too many integer digits is clamped to the column's largest value.
                // Example: precision 5, scale 2 and v 1234.567 round to 1234.57. Its 4 integer
                // digits exceed 3, so it becomes 1000 − 0.01 = 999.99.
                if (precision > 0 && n.precision() - n.scale() > precision - scale) {
                    n = BigDecimal.ONE.movePointRight(precision - scale).subtract(BigDecimal.ONE.movePointLeft(Math.max(scale, 0)));
                }
                return n;
            case Types.DATE:
                // Date keys step one day (86400000 ms) per row, and timestamp keys below step one
                // second per row.
                return key ? new Date(d.getStartDateSequence().getTime() + r * 86400000L)
                    : new Date(between(d.getStartDate().getTime(), d.getEndDate().getTime(), random));
            case Types.TIMESTAMP:
                return key ? new Timestamp(d.getStartTimestampSequence().getTime() + r * 1000L)
                    : new Timestamp(between(d.getStartTimestamp().getTime(), d.getEndTimestamp().getTime(), random));
            default:
                String pattern = d.getRandomCharDataPattern();
                // With no pattern, ten characters of pattern 'a' are made. Each 'A', 'a' or '9'
                // becomes a random uppercase letter, lowercase letter or digit, and any other
                // character is copied, so "AA-99" might give "QX-07".
                char[] text = new char[pattern == null || pattern.length() == 0 ? 10 : pattern.length()];
                for (int i = 0; i < text.length; i++) {
                    char p = pattern == null || pattern.length() == 0 ? 'a' : pattern.charAt(i);
                    text[i] = p == 'A' ? (char) ('A' + random.nextInt(26)) : p == 'a' ? (char) ('a' + random.nextInt(26))
                        : p == '9' ? (char) ('0' + random.nextInt(10)) : p;
                }
                String s = new String(text);
                // The text is cut to the column precision when that is positive.
                return precision > 0 && s.length() > precision ? s.substring(0, precision) : s;
        }
    }

    static long between(long from, long to, Random random) {
        // A reversed range returns from itself, since the span is clamped at zero.
        return from + (long) (random.nextDouble() * Math.max(0, to - from));
    }

    /** A change of the chosen tables enables or disables the buttons. */
    class SelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            updateButtons();
        }
    }
}
