/*
 * JLabel that also stores an active flag, set through setActive.
 */
package com.alvino.sconsole5;

import javax.swing.JLabel;

/** The label StatusCellRenderer shows a status in. */
class StatusLabel extends JLabel {

    boolean active;

    void setActive(boolean active) {
        this.active = active;
    }
}
