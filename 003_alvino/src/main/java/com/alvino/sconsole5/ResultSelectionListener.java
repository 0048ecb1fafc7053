/*
 * Shows the details of the results document's selection on every selection event, adjusting ones
 * included.
 */
package com.alvino.sconsole5;

class ResultSelectionListener implements javax.swing.event.ListSelectionListener {
    private final ResultsDocument owner;

    ResultSelectionListener(ResultsDocument owner) {
        this.owner = owner;
    }

    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        owner.showSelectedDetails();
    }
}
