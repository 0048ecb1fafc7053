/*
 * One callback that runs a search in answer to an action event.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of SearchActionListener. */
interface SearchDialog {

    void search(ActionEvent e);
}
