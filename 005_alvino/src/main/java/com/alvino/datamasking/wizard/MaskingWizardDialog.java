/*
 * Builds a modal dialog on the studio frame with the two masking kinds, a lookup column name and a
 * value panel for the source table and column. OK turns these entries into the static
 * Masking.lookup, which later column masking reads, and sets confirmed only if that succeeds;
 * Cancel only disposes. After the dialog closes, isConfirmed and the radio buttons tell what was
 * chosen.
 */
package com.alvino.datamasking.wizard;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;

import com.alvino.datamasking.MaskingValue;
import com.alvino.datamasking.MaskingValueException;
import com.alvino.datamasking.model.Masking;
import com.alvino.datamasking.wizard.panels.MaskingValuePanel;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Asks how the selected tables are masked: in place, or exported masked; optionally one column
 * takes values looked up in another table's column (MaskingValuePanel). OK confirms.
 */
public class MaskingWizardDialog extends SSJEDialog {
    /**
     * Selected at start, so in place is the default; the button group keeps exactly one of the two
     * options selected.
     */
    protected final JRadioButton inPlaceOption = new JRadioButton("", true);
    final JRadioButton exportOption = new JRadioButton("");
    final JButton okButton = new JButton("");
    public final JTextField lookupColumn = new JTextField(12);
    public final MaskingValuePanel valuePanel = new MaskingValuePanel();
    /**
     * Set only by a successful OK; stays false after Cancel or after the window is closed.
     */
    private boolean confirmed;

    public MaskingWizardDialog() {
        super(StudioApplication.getCurrentFrame(), true);
        ButtonGroup group = new ButtonGroup();
        group.add(inPlaceOption);
        group.add(exportOption);
        JButton cancel = new JButton("");
        okButton.addActionListener(new OkListener());
        cancel.addActionListener(new CancelListener());
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancel);
        try {
            // Fills the panel from a blank value with no column (-1); if this fails the error is
            // shown but the dialog is still built.
            valuePanel.populate(MaskingValueFactory.createValue("", -1));
        } catch (MaskingValueException ex) {
            NarrowOptionPane.showErrorDialog(this, ex.getMessage());
        }
        // Three grid rows hold the two options, so the third row stays empty.
        JPanel options = new JPanel(new GridLayout(3, 1));
        options.add(inPlaceOption);
        options.add(exportOption);
        JPanel column = new JPanel();
        column.add(new JLabel(""));
        column.add(lookupColumn);
        JPanel lookup = new JPanel(new BorderLayout());
        lookup.setBorder(new TitledBorder(""));
        lookup.add(column, BorderLayout.NORTH);
        lookup.add(valuePanel, BorderLayout.CENTER);
        getContentPane().add(options, BorderLayout.NORTH);
        getContentPane().add(lookup, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        // Passing null centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public JRadioButton getInPlaceOption() {
        return inPlaceOption;
    }

    public JRadioButton getExportOption() {
        return exportOption;
    }

    /** OK: the lookup column, when one is named, takes the panel's table and column; then the dialog closes. */
    class OkListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                // Cleared first so that a run with no lookup column does not keep a lookup from an
                // earlier dialog.
                Masking.lookup = null;
                if (lookupColumn.getText().trim().length() > 0) {
                    // The panel's value is built before a new lookup is made, so an invalid entry
                    // throws here and leaves the lookup null; only its DBO and COLUMN properties
                    // are copied into a new value named by the typed column.
                    MaskingValue built = valuePanel.buildValue();
                    // -1 because the lookup's index is never used: maskingValues matches the
                    // lookup by column name and places it at the matching index.
                    Masking.lookup = MaskingValueFactory.createValue(lookupColumn.getText().trim(), -1);
                    Masking.lookup.setProperty(MaskingValue.DBO, built.getProperty(MaskingValue.DBO));
                    Masking.lookup.setProperty(MaskingValue.COLUMN, built.getProperty(MaskingValue.COLUMN));
                }
            } catch (MaskingValueException ex) {
                NarrowOptionPane.showErrorDialog(MaskingWizardDialog.this, ex.getMessage());
                // Returns without confirming, so the dialog stays open for a correction.
                return;
            }
            confirmed = true;
            dispose();
        }
    }

    /** Cancel closes the dialog unconfirmed. */
    class CancelListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }
}
