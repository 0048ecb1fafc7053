/*
 * Calls the owning results document's toggleSelectedFlag on every action event it is given.
 */
package com.alvino.sconsole5;

class RefreshTimerListener implements java.awt.event.ActionListener {
    private final ResultsDocument owner;

    RefreshTimerListener(ResultsDocument owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.toggleSelectedFlag();
    }
}
