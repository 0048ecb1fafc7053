/*
 * A modal dialog in which the user ticks objects from the supplied list. The ticked ones live in
 * the selected vector, which the table model and the buttons share. The caller reads selected and
 * confirmed after the modal show returns. The check column is drawn and edited as a Boolean, and
 * the text listing looks each ticked object up in nodeTasks to find the file its task uses.
 */
package com.alvino.datamanager.wizard;

import com.alvino.datamanager.DataManagerTask;
import com.alvino.datamanager.FileRecord;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Picks the objects of a data manager wizard: each object of the database with a check box,
 * its name, owner and file (ObjectTableModel). OK takes the checked ones; the other buttons
 * check all, show the listing as text, check none, or close without a change.
 */
class SelectionDialog extends SSJEDialog {
    static Class booleanType;
    static Class stringType;

    final Vector items;
    final Vector selected = new Vector();
    final HashMap nodeTasks;
    final JTable table = new JTable();
    final JButton primaryButton = new JButton();
    final JButton secondaryButton = new JButton();
    final JButton tertiaryButton = new JButton();
    final JButton backButton = new JButton();
    final JButton closeButton = new JButton();
    boolean confirmed;

    SelectionDialog(Frame owner, Vector items, Vector checked, HashMap nodeTasks) {
        super(owner, "", true);
        this.items = items;
        this.nodeTasks = nodeTasks;
        // A copy of the initial ticks, so clearing or filling the selection here never changes the
        // caller's checked vector.
        selected.addAll(checked);
        table.setModel(new ObjectTableModel(this, null));
        TableColumn check = table.getColumnModel().getColumn(0);
        check.setCellRenderer(table.getDefaultRenderer(Boolean.class));
        check.setCellEditor(table.getDefaultEditor(Boolean.class));
        // Keeps the check column narrow, at most 30 pixels.
        check.setMaxWidth(30);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(secondaryButton);
        buttons.add(tertiaryButton);
        buttons.add(primaryButton);
        buttons.add(closeButton);
        primaryButton.addActionListener(new DialogPrimaryListener(this));
        secondaryButton.addActionListener(new DialogSecondaryListener(this));
        tertiaryButton.addActionListener(new DialogTertiaryListener(this));
        backButton.addActionListener(new DialogBackListener(this));
        closeButton.addActionListener(new DialogCloseListener(this));
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(520, 360);
        setLocationRelativeTo(owner);
    }

    /** The class of that name; Object when the name is not known (the hidden names are empty). */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return Object.class;
        }
    }

    void onPrimary(ActionEvent e) {
        // An open check-box edit is committed first; otherwise the last click could be lost when
        // the dialog hides.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // Only this method sets confirmed, so every other way of closing leaves it false.
        confirmed = true;
        setVisible(false);
    }

    /** Checks all objects. */
    void onSecondary(ActionEvent e) {
        // Clearing before adding keeps each item once, and the repaint shows the new ticks.
        selected.clear();
        selected.addAll(items);
        table.repaint();
    }

    /** Shows the checked objects and their files as text. */
    void onTertiary(ActionEvent e) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < selected.size(); i++) {
            // Every ticked entry must be a DatabaseObject; any other type throws
            // ClassCastException here.
            DatabaseObject object = (DatabaseObject) selected.get(i);
            DataManagerTask task = (DataManagerTask) nodeTasks.get(object);
            // Kind 1 reads the primary record and any other kind the secondary one. An object with
            // no task in the map gets an empty file column.
            FileRecord record = task == null ? null : task.getKind() == 1 ? task.getPrimaryRecord() : task.getSecondaryRecord();
            Object file = record == null ? null : record.getValue("");
            // Each line is owner.name, a tab, then the file path, and a value that is not a File
            // leaves the path empty. Example: object orders of owner admin with file
            // /tmp/orders.unl gives admin.orders, a tab, /tmp/orders.unl.
            text.append(object.getOwner()).append('.').append(object.getName()).append('\t')
                .append(file instanceof File ? ((File) file).getPath() : "").append('\n');
        }
        TextDialog.show((Frame) getOwner(), getTitle(), text.toString());
    }

    /** Checks none. */
    void onBack(ActionEvent e) {
        selected.clear();
        table.repaint();
    }

    void onClose(ActionEvent e) {
        setVisible(false);
    }
}
