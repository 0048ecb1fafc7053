/*
 * Forwards an action event to the owning wizard document's onNextAction handler.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventActionListener implements ActionListener {
	
  private final WizardDocument owner;
  
  EventActionListener(WizardDocument owner) {
	  this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent event) {
      owner.onNextAction(event);
  }
}
