package com.alvino.sconsole5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseListener extends MouseAdapter {
    private final NodeTablePanel owner;

    TableMouseListener(NodeTablePanel owner) {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent e) {
        owner.mouseReleased(e);
    }
}
