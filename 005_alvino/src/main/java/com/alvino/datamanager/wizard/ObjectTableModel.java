/*
 * Presents a selection dialog's item list as a table with one row per item. Column 0 is an
 * editable checkbox that shows and changes whether the item is in the dialog's selected list. The
 * other columns are read-only and show the item's name, its owner and a file path taken from the
 * task the dialog maps to that item. The table reads the dialog's lists directly and keeps no copy
 * of them.
 */
package com.alvino.datamanager.wizard;

import com.alvino.datamanager.DataManagerTask;
import com.alvino.datamanager.FileRecord;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.io.File;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class ObjectTableModel implements TableModel {

  String[] columnNames;
  private final SelectionDialog dialog;

  public ObjectTableModel(SelectionDialog dialog, String[] names) {
    this.dialog = dialog;
    // Default header labels for five columns; getCellValue gives values only for columns 0 to 3,
    // so any fifth column shows null.
    columnNames = new String[] { " ", decode(""),
        decode(""), decode(""), decode("") };
    // A non-null names array replaces the default headers completely, and its length sets the
    // column count.
    if (names != null) {
      columnNames = names;
    }
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return dialog.items.size();
  }

  /**
   * Only the checkbox column can be edited; all the other columns are read-only.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      return true;
    }
    return false;
  }

  /**
   * Both column classes are loaded on first use and cached in static fields of SelectionDialog, so
   * they are loaded at most once for all tables.
   */
  public Class getColumnClass(int columnIndex) {
    if (columnIndex == 0) {
      if (SelectionDialog.booleanType == null) {
    	  SelectionDialog.booleanType = SelectionDialog.loadClass(decode(""));
      }
      return SelectionDialog.booleanType;
    }
    if (SelectionDialog.stringType == null) {
      SelectionDialog.stringType = SelectionDialog.loadClass(decode(""));
    }
    return SelectionDialog.stringType;
  }

  /**
   * A negative row index, such as the one passed when no row is chosen, gives null instead of
   * reaching the elementAt lookup.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (rowIndex < 0) {
      return null;
    }
    return getCellValue(rowIndex, columnIndex);
  }

  /**
   * Rows are taken from dialog.items by position, so the row order follows the order of that
   * vector.
   */
  private Object getCellValue(int rowIndex, int columnIndex) {
    DatabaseObject obj = (DatabaseObject) dialog.items.elementAt(rowIndex);
    if (columnIndex == 0) {
      if (dialog.selected.contains(obj)) {
        return Boolean.TRUE;
      }

      return Boolean.FALSE;
    }
    if (columnIndex == 1) {
      return obj.getName();
    }
    if (columnIndex == 2) {
      return obj.getOwner();
    }
    if (columnIndex == 3) {
      return getFilePath(obj);
    }
    return null;
  }

  /**
   * Looks up the task the dialog maps to this node and reads a file value from one of its records.
   */
  private String getFilePath(StudioNode node) {
    DataManagerTask task = (DataManagerTask) this.dialog.nodeTasks.get(node);
    FileRecord record = null;
    // Tasks of kind 1 use the primary record; tasks of any other kind use the secondary record.
    if (task.getKind() == 1) {
      record = task.getPrimaryRecord();
    } else {
      record = task.getSecondaryRecord();
    }
    // When there is no record, or the record holds no file, a fixed placeholder string is shown
    // instead of a path.
    if (record == null) {
      return decode("");
    }
	File file = (File)record.getValue( decode(""));
    if (file == null) {
      return decode("");
    }
    return file.getAbsolutePath();
  }

  /**
   * Updates the dialog's selected list from the checkbox column: a TRUE value adds the row's node
   * and a FALSE value removes it.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	boolean skipChecks = WizardFlags.skipChecks;
	  
	int i = rowIndex;
	if (!skipChecks) {
	    if (i < 0) {
	        return;
	    }
	    i = columnIndex;
	}
	if (i == 0) {
	    StudioNode node = (StudioNode) this.dialog.items.elementAt(rowIndex);
	    Boolean b = (Boolean) aValue;
	    if (!skipChecks) {
	        if (b == null) {
	            return;
	        }
	        if (b) {
	            // The contains check keeps each node in the selected list at most once when the
	            // same box is ticked again.
	            if (!this.dialog.selected.contains(node)) {
	                this.dialog.selected.add(node);
	            }
	            return;
	        }
	    }
	    boolean bl = b;
	    if (!skipChecks && !bl) {
	        this.dialog.selected.remove(node);
	    }
	}
  }

  public String getColumnName(int columnIndex) {
    return columnNames[columnIndex];
  }

  /**
   * Listener registration does nothing, so the table is not notified of any change; a view has to
   * be refreshed by its own code.
   */
  public void addTableModelListener(TableModelListener l) {
  }

  public void removeTableModelListener(TableModelListener l) {
  }
  
    /**
     * Makes one pass over the characters, XORing each in place with one of five key values chosen
     * by its index modulo 5.
     */
    private static String decode(String enc)
    {
    	{
		    char[] ca=enc.toCharArray();
		    int len=ca.length;
		    if (len == 0) return enc;
		    int i=0;
		    boolean isEnd=false;
		    do {
		    	if (isEnd) {
		    		return new String(ca);
		    	}
			    do {
			    	char c=ca[i];
			    	int j=i%5;
			    	char r;
			    	switch (j) {
			    		case 0: r=73;break;
			    		case 1: r=69; break;
			    		case 2: r=82; break;
			    		case 3: r=117; break;
			    		default: r=47;break;
			    	}
			    	ca[i++]=(char)(c ^ r);
			    } while (i<len);
			    isEnd=true; //should iterate only once
		    } while (true);    	
    	}
    }

}
