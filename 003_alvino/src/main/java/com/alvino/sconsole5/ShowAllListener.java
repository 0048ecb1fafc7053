/*
 * Relays any action event to sortList of the owning ResultsDocument; the event's source and
 * details are ignored.
 */
package com.alvino.sconsole5;

class ShowAllListener implements java.awt.event.ActionListener {
    private final ResultsDocument owner;

    ShowAllListener(ResultsDocument owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.sortList();
    }
}
