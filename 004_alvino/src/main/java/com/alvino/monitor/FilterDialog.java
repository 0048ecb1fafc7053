/*
 * One callback that applies a filter in answer to an action event.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of FilterActionListener. */
interface FilterDialog {

    void filter(ActionEvent e);
}
