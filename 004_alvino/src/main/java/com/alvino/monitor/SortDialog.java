/*
 * Two callbacks, one to clear and one to sort, each given an action event.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of ClearActionListener and SortActionListener. */
interface SortDialog {

    void clear(ActionEvent e);

    void sort(ActionEvent e);
}
