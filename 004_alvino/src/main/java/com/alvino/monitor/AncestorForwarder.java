/*
 * Relays Swing ancestor notifications to an AncestorAwareComponent: additions and removals go to
 * its matching handlers, while moves are dropped.
 */
package com.alvino.monitor;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class AncestorForwarder implements AncestorListener
{
    private final AncestorAwareComponent target;
    AncestorForwarder(AncestorAwareComponent target)
    {
    	this.target = target;
    }
    
    public void ancestorAdded(AncestorEvent evt)
    {
        this.target.onAncestorAdded(evt);
    }
    
    /**
     * Moves are ignored; the target has no hook for them.
     */
    public void ancestorMoved(AncestorEvent evt)
    {
    }
    
    public void ancestorRemoved(AncestorEvent evt)
    {
        this.target.onAncestorRemoved(evt);
    }
}
