package com.alvino.permission;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PermissionModule$1 extends AbstractAction {
    private final PermissionModule owner;
    
    PermissionModule$1(PermissionModule module) {
        this.owner = module;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        PermissionModule.showSelector(owner, false);
    }
    static int counter;
}
