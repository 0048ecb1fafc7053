/*
 * Builds a modal picker from a combo of ObjectSelectorOption entries and a single-selection list
 * of the chosen option's child nodes, showing each node by its caption. Choosing another option
 * reloads the list. OK or a double click on an entry closes the dialog, and only then is the
 * selected node returned.
 */
package com.alvino.ifxstudio.api.workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * The modal object picker: the user chooses an option (a kind of object) and one of the
 * objects its parent node holds. A double click picks at once.
 */
public class DatabaseObjectSelectorDialog {

    private DatabaseObjectSelectorDialog() {
    }

    /** The node picked, or null when cancelled. */
    public static StudioNode invokeSelector(ObjectSelectorOption[] options) {
        // The combo shows each option by its toString.
        final JComboBox kinds = new JComboBox(options);
        final JList list = new JList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows each entry by its caption instead of toString; every list entry must therefore be
        // a StudioNode, which load ensures.
        list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(JList l, Object value, int index, boolean selected,
                    boolean focus) {
                return super.getListCellRendererComponent(l, ((StudioNode) value).getCaption(), index, selected, focus);
            }
        });
        // Each choice in the combo replaces the whole list, dropping the previous selection.
        kinds.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                load(list, (ObjectSelectorOption) kinds.getSelectedItem());
            }
        });
        // The listener above only hears later choices, so the list for the first option is loaded
        // here before the dialog opens; with no options the list stays empty.
        load(list, options.length > 0 ? options[0] : null);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(320, 240));
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(kinds, BorderLayout.NORTH);
        panel.add(scroll, BorderLayout.CENTER);
        // PLAIN_MESSAGE shows no icon; OK_CANCEL_OPTION supplies the two buttons whose value is
        // read after the dialog closes.
        final JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        // Setting the pane's value is what closes a dialog made by createDialog, so a double click
        // on an entry acts like OK; a double click with nothing selected does nothing.
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
                }
            }
        });
        // Blocks until the modal dialog is closed by OK, by Cancel, by a double click or by the
        // window's close box.
        pane.createDialog(StudioApplication.getCurrentFrame(), "Select an object").setVisible(true);
        Object answer = pane.getValue();
        // Any answer but OK, including closing the window, yields null; OK with no entry selected
        // also yields null.
        return Integer.valueOf(JOptionPane.OK_OPTION).equals(answer) ? (StudioNode) list.getSelectedValue() : null;
    }

    private static void load(JList list, ObjectSelectorOption option) {
        // A null option, or a parent whose children are null, gives an empty array, so the list is
        // never given null.
        StudioNode[] nodes = option == null ? null : option.getParent().getChildren(true);
        list.setListData(nodes == null ? new StudioNode[0] : nodes);
    }
}
