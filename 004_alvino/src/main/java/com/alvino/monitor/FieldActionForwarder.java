/*
 * Adapts an ActionField to Swing's ActionListener, passing each action event unchanged to the
 * field's handleAction method.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldActionForwarder implements ActionListener
{
    private final ActionField target;
    
    FieldActionForwarder(ActionField target)
    {
        this.target = target;
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        this.target.handleAction(evt);
    }
}
