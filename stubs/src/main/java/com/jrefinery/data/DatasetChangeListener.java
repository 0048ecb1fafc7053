package com.jrefinery.data;

import javax.swing.event.ChangeListener;

/**
 * Stand-in for the old JFreeChart data class of that name (not served): told when a dataset
 * changes (the console's dataset tells its listeners as ChangeListeners).
 */
public interface DatasetChangeListener extends ChangeListener {
}
