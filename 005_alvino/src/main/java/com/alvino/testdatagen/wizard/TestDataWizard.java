package com.alvino.testdatagen.wizard;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The test data generator: page 1 picks the tables, page 2 the number of rows; Finish inserts
 * that many generated rows into each table and logs the result.
 */
public class TestDataWizard extends SSJEDialog implements WizardNavigator, WizardActionHandler {
    final DataWizardPage tablePage;
    final JSpinner rowCount = new JSpinner(new SpinnerNumberModel(10, 1, 1000000, 1));
    final JTextArea log = new JTextArea(8, 40);
    final CardLayout cards = new CardLayout();
    final JPanel pages = new JPanel(cards);
    final JButton backButton = new JButton("< Back");
    final JButton nextButton = new JButton("Next >");
    final JButton finishButton = new JButton("Finish");
    final JButton closeButton = new JButton("Close");
    final DatabaseObject[] tables;
    int page;

    TestDataWizard(DatabaseObject[] tables) {
        super(StudioApplication.getCurrentFrame(), false);
        this.tables = tables;
        tablePage = new DataWizardPage(tables, this);
        JPanel rowsPage = new JPanel(new BorderLayout());
        JPanel count = new JPanel();
        count.add(new JLabel("Rows"));
        count.add(rowCount);
        rowsPage.add(count, BorderLayout.NORTH);
        log.setEditable(false);
        rowsPage.add(new JScrollPane(log), BorderLayout.CENTER);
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
        tablePage.table.getSelectionModel().addListSelectionListener(e -> updateButtons());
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
        nextButton.setEnabled(page == 0 && tablePage.table.getSelectedRowCount() > 0);
        finishButton.setEnabled(page == 1);
    }

    void showNextPage() {
        if (page == 0 && tablePage.table.getSelectedRowCount() > 0) {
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
        finishButton.setEnabled(false);
        new Thread(new GenerateDataTask(this)).start();
    }

    DatabaseObject[] getSelectedTables() {
        int[] rows = tablePage.table.getSelectedRows();
        DatabaseObject[] selected = new DatabaseObject[rows.length];
        for (int i = 0; i < rows.length; i++) {
            selected[i] = tables[tablePage.table.convertRowIndexToModel(rows[i])];
        }
        return selected;
    }

    static void generateData(final TestDataWizard wizard) {
        int rows = ((Number) wizard.rowCount.getValue()).intValue();
        for (DatabaseObject table : wizard.getSelectedTables()) {
            String line;
            try {
                line = table.getName() + ": " + generate(table, rows, new Random()) + " rows";
            } catch (SQLException e) {
                line = table.getName() + ": " + e.getMessage();
            }
            final String text = line + "\n";
            SwingUtilities.invokeLater(() -> wizard.log.append(text));
        }
        SwingUtilities.invokeLater(() -> wizard.finishButton.setEnabled(true));
    }

    /** Inserts the rows in one transaction; numbers continue above the column's largest value. */
    static int generate(DatabaseObject table, int rows, Random random) throws SQLException {
        Connection con = table.getAccessor().getConnection();
        String name = ServerStudioUtils.quotedNames(table);
        long[] next;
        int[][] types;
        try (Statement st = con.createStatement()) {
            ResultSetMetaData md = st.executeQuery("SELECT * FROM " + name + " WHERE 1 = 0").getMetaData();
            next = new long[md.getColumnCount()];
            types = new int[next.length][];
            for (int i = 0; i < next.length; i++) {
                types[i] = new int[] {md.getColumnType(i + 1), md.getPrecision(i + 1), md.getScale(i + 1)};
            }
            StringBuilder max = new StringBuilder("SELECT ");
            for (int i = 0; i < next.length; i++) {
                max.append(i > 0 ? ", " : "").append(isInteger(md.getColumnType(i + 1)) ? "MAX(" + md.getColumnName(i + 1) + ")" : "0");
            }
            ResultSet rs = st.executeQuery(max.append(" FROM ").append(name).toString());
            rs.next();
            for (int i = 0; i < next.length; i++) {
                next[i] = rs.getLong(i + 1) + 1;
            }
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(name).append(" VALUES (");
        for (int i = 0; i < next.length; i++) {
            sql.append(i > 0 ? ", ?" : "?");
        }
        boolean auto = con.getAutoCommit();
        con.setAutoCommit(false);
        try (PreparedStatement ps = con.prepareStatement(sql.append(")").toString())) {
            for (int r = 0; r < rows; r++) {
                for (int i = 0; i < next.length; i++) {
                    ps.setObject(i + 1, value(types[i][0], types[i][1], types[i][2], next[i]++, random));
                }
                ps.executeUpdate();
            }
            con.commit();
            return rows;
        } catch (SQLException e) {
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(auto);
        }
    }

    static boolean isInteger(int type) {
        return type == Types.INTEGER || type == Types.SMALLINT || type == Types.BIGINT || type == Types.TINYINT;
    }

    /** A value of the column's type: the next number, a decimal within precision and scale, a date, or letters that fit. */
    static Object value(int type, int precision, int scale, long next, Random random) {
        if (isInteger(type)) {
            return next;
        }
        switch (type) {
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                int digits = precision > 0 && precision - scale < 6 ? precision - scale : 6;
                return BigDecimal.valueOf((long) (random.nextDouble() * Math.pow(10, digits + Math.max(scale, 0))), Math.max(scale, 0));
            case Types.DATE:
            case Types.TIMESTAMP:
                return new Date(System.currentTimeMillis() - random.nextInt(3650) * 86400000L);
            default:
                char[] text = new char[Math.max(1, Math.min(precision > 0 ? precision : 10, 10))];
                for (int i = 0; i < text.length; i++) {
                    text[i] = (char) ('a' + random.nextInt(26));
                }
                return new String(text);
        }
    }
}
