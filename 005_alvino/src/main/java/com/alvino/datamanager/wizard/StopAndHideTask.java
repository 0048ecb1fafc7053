/*
 * Stops the timer of the dialog that owns the sort task and hides that dialog.
 */
package com.alvino.datamanager.wizard;

class StopAndHideTask implements Runnable {
  private final TopoSortTask owner;
  
  StopAndHideTask(TopoSortTask owner) {
	  this.owner = owner;
  }
  public void run() {
    TopoSortTask.getOwner(owner).timer.stop();
    TopoSortTask.getOwner(owner).setVisible(false);
  }
}
