/*
 * Delegates every action event it receives to the owning ControlPanel's handleAction method
 * without looking at the event.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelActionListener
implements ActionListener
{
private final ControlPanel owner;
            
ControlPanelActionListener(ControlPanel owner)
{
this.owner = owner;
}
            
public void actionPerformed(ActionEvent e)
{
owner.handleAction(e);
}
}
