/*
 * Keeps the null percentage field enabled exactly while the page's insert-null toggle is selected,
 * checked again on each action of the toggle.
 */
package com.alvino.datamasking.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The null percentage is entered only while null values are inserted. */
class NullValueToggleListener implements ActionListener {
    private final MaskingGeneratorPage page;

    NullValueToggleListener(MaskingGeneratorPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        page.getNullValuePercentage().getComponent().setEnabled(page.getInsertNullValues().isSelected());
    }
}
