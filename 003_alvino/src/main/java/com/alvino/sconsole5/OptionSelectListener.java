/*
 * Re-sorts the owning results document's list each time an option control fires an action.
 */
package com.alvino.sconsole5;

class OptionSelectListener implements java.awt.event.ActionListener {
    private final ResultsDocument owner;

    OptionSelectListener(ResultsDocument owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.sortList();
    }
}
