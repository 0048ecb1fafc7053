/*
 * Runnable that calls refresh on the MonitorNode it was built with.
 */
package com.alvino.monitor;

class RefreshRunnable implements Runnable {

  final private MonitorNode dialog;

  RefreshRunnable(MonitorNode dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.refresh();
  }
}
