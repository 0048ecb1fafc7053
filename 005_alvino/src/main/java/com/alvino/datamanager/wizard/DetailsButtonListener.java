/*
 * Passes each action event it receives, unchanged, to showDetailsDialog of the ListingDetailPage
 * it was built with.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailsButtonListener implements ActionListener {
    private final ListingDetailPage owner;

    DetailsButtonListener(ListingDetailPage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showDetailsDialog(e);
    }
}
