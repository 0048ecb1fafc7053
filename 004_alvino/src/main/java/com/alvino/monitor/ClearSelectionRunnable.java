/*
 * Runnable that, when run, calls the static SelectionDialog.clearSelection with its held dialog
 * and a null ComponentEvent.
 */
package com.alvino.monitor;

import java.awt.event.ComponentEvent;

class ClearSelectionRunnable implements Runnable {

  final private SelectionDialog dialog;

  ClearSelectionRunnable(SelectionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    SelectionDialog.clearSelection(dialog, (ComponentEvent) null);
  }
}
