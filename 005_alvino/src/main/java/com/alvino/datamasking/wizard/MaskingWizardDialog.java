package com.alvino.datamasking.wizard;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** Asks how the selected tables are masked: in place, or exported masked; OK confirms. */
public class MaskingWizardDialog extends SSJEDialog {
    protected final JRadioButton inPlaceOption = new JRadioButton("Mask the data in place", true);
    final JRadioButton exportOption = new JRadioButton("Export the data masked");
    final JButton okButton = new JButton("OK");
    private boolean confirmed;

    public MaskingWizardDialog() {
        super(StudioApplication.getCurrentFrame(), true);
        ButtonGroup group = new ButtonGroup();
        group.add(inPlaceOption);
        group.add(exportOption);
        JButton cancel = new JButton("Cancel");
        okButton.addActionListener(e -> {
            confirmed = true;
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancel);
        getContentPane().setLayout(new GridLayout(3, 1));
        getContentPane().add(inPlaceOption);
        getContentPane().add(exportOption);
        getContentPane().add(buttons);
        pack();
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
}
