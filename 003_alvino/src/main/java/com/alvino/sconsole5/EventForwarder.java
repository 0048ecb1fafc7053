/*
 * An ActionListener that passes each ActionEvent it receives, unchanged, to the handleAction
 * method of the EventHandler2 it was built with.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventForwarder
  implements ActionListener
{
  private final EventHandler2 target;

  EventForwarder(EventHandler2 target)
  {
    this.target = target;
  }

  public void actionPerformed(ActionEvent event) {
    this.target.handleAction(event);
  }
}
