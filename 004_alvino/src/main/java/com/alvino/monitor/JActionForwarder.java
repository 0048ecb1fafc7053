/*
 * Passes every action event it receives straight to the ActionTarget given at construction,
 * through handleAction.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JActionForwarder implements ActionListener
{
    ActionTarget target;
    
    JActionForwarder(ActionTarget target)
    {
        this.target = target;
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        this.target.handleAction(evt);
    }
}
