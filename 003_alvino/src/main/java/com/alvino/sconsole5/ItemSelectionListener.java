/*
 * Every change to the list selection, including in-between adjusting events, reloads the
 * document's selection through its static loadSelectionOf helper.
 */
package com.alvino.sconsole5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ItemSelectionListener implements ListSelectionListener {
    private final ResultsDocument owner;

    ItemSelectionListener(ResultsDocument owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        ResultsDocument.loadSelectionOf(owner);
    }
}
