/*
 * Runs a topological sort of the owner dialog's graph and nodes with its settings and callback,
 * then hides the dialog. Any Throwable is swallowed. The finally block always clears the dialog's
 * worker and queues a StopAndHideTask on the event thread, even after an error.
 */
package com.alvino.datamanager.wizard;

import com.alvino.ifxstudio.api.reference.ReferenceTools;

import javax.swing.SwingUtilities;

class TopoSortTask implements Runnable {
  private final WizardDialog owner;

  TopoSortTask(WizardDialog owner) {
	  this.owner = owner;
  }
  public void run() {
    try {
      ReferenceTools.toposort(WizardDialog.getGraph(owner), WizardDialog.getNodes(owner), WizardDialog.getSettings(owner), WizardDialog.getCallback(owner), this.owner);
      // Reached only when the sort returns normally; after an error the dialog is still hidden by
      // StopAndHideTask from the finally block.
      this.owner.setVisible(false);
    } catch (Throwable t) {
      return;
    } finally {
      WizardDialog.setWorker(this.owner, null);
      SwingUtilities.invokeLater(new StopAndHideTask(this)); 
    }
  }

  static WizardDialog getOwner(TopoSortTask task) {
    return task.owner;
  }
}
