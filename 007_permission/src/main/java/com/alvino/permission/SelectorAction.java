/*
 * A Swing action that, when fired, calls PermissionModule.showSelector with the module given at
 * construction and false.
 */
package com.alvino.permission;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectorAction extends AbstractAction {
    private final PermissionModule owner;
    
    SelectorAction(PermissionModule module) {
        this.owner = module;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        PermissionModule.showSelector(owner, false);
    }
    static int counter;
}
