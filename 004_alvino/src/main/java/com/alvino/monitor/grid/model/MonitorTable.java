/*
 * A JTable that keeps column widths per model class in a static map: setGridModel saves the
 * current widths before it swaps models, and restorePersistentSettings applies the saved widths
 * for the current model's class.
 */
package com.alvino.monitor.grid.model;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The table of a node list document; column widths are kept per model kind while the studio runs.
 */
public class MonitorTable extends JTable {

  private static final HashMap widths = new HashMap();

  public void setGridModel(TableModel model) {
    // Saving has to come first, while the old model and its columns are still in place.
    saveSettings();
    setModel(model);
  }

  public void restorePersistentSettings() {
    int[] saved = (int[]) widths.get(getModel().getClass().getName());
    TableColumnModel columns = getColumnModel();
    // Only as many columns as both arrays allow are set; e.g. four saved widths on a three-column
    // model set three.
    for (int i = 0; saved != null && i < saved.length && i < columns.getColumnCount(); i++)
      columns.getColumn(i).setPreferredWidth(saved[i]);
  }

  void saveSettings() {
    TableColumnModel columns = getColumnModel();
    int[] saved = new int[columns.getColumnCount()];
    for (int i = 0; i < saved.length; i++)
      saved[i] = columns.getColumn(i).getWidth();
    // An empty column model stores nothing, so earlier widths for that class are kept.
    if (saved.length > 0) widths.put(getModel().getClass().getName(), saved);
  }
}
