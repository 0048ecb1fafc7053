/*
 * An abstract panel that holds a check box and applies a configuration; the static getter reads
 * the check box field of any instance, which is null until something assigns it.
 */
package com.alvino.monitor;

import com.alvino.monitor.util.Configuration;

import javax.swing.JCheckBox;

/** Owner of SelectedCheckboxListener: its check box and the configuration it applies. */
abstract class CheckboxPanel {

    JCheckBox checkBox;

    abstract void applyConfiguration(Configuration configuration);

    static JCheckBox getCheckBox(CheckboxPanel panel) {
        return panel.checkBox;
    }
}
