/*
 * Spinner over a SpinnerNumberModel of Long values from 0 to Long.MAX_VALUE in steps of 1. The
 * model is kept in a field so setMaximumValue can change the upper bound later, and getText reads
 * the editor's raw text instead of the committed value.
 */
package com.alvino.ifxstudio.util;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A field for a whole number with up/down arrows, between 0 and a maximum.
 */
public class SpinEditField extends JSpinner {

    private final SpinnerNumberModel numbers;

    public SpinEditField() {
        this(new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1)));
    }

    private SpinEditField(SpinnerNumberModel numbers) {
        super(numbers);
        this.numbers = numbers;
    }

    /**
     * Boxes the int as a Long so every value has the same class as the model's bounds and step.
     */
    public void setValue(int value) {
        setValue(Long.valueOf(value));
    }

    public void setMaximumValue(long maximum) {
        numbers.setMaximum(Long.valueOf(maximum));
    }

    /** The text in the field (what the user typed, even if not yet taken). */
    public String getText() {
        // The cast holds only while the editor is a JSpinner.DefaultEditor, which JSpinner
        // installs for a number model.
        return ((JSpinner.DefaultEditor) getEditor()).getTextField().getText();
    }
}
