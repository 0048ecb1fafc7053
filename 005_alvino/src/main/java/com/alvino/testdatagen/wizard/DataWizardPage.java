/*
 * First wizard page: a JTable over the given tables, through DatabaseObjectTableModel, inside a
 * scroll pane. TestDataWizard reads the table field for the selection. A double-click on the table
 * asks the navigator to advance.
 */
package com.alvino.testdatagen.wizard;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The generator's first page: the tables, of which the user selects those to fill. */
class DataWizardPage extends JPanel {
    static Class stringClass;
    final JTable table = new JTable();

    DataWizardPage(DatabaseObject[] tables, final WizardNavigator navigator) {
        super(new BorderLayout());
        table.setModel(new DatabaseObjectTableModel(this, tables));
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The listener gets a null event; TestDataWizard.advance still won't move without
                // a selected row.
                if (e.getClickCount() == 2) {
                    new AdvanceListener(navigator).actionPerformed(null);
                }
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** The named class; String when the name is empty or unknown. */
    static Class classForName(String name) {
        try {
            // Only ClassNotFoundException falls back to String.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return String.class;
        }
    }
}
