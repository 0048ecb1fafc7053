/*
 * Passes each action event, unchanged, to search on the SearchDialog given at construction for
 * handling.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchActionListener implements ActionListener {

  private final SearchDialog dialog;

  SearchActionListener(SearchDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    dialog.search(evt);
  }
}
