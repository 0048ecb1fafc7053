/*
 * Text-field cell editor for tables that starts editing on a single click and queues a follow-up
 * task each time an editor component is handed out.
 */
package com.alvino.sconsole5;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class TextCellEditor extends DefaultCellEditor {

  private final BuildFlags owner;

  TextCellEditor(BuildFlags owner) {
    super(new JTextField());
    this.owner = owner;
    super.setClickCountToStart(1);
  }

  /**
   * Sets the end before the start so the selection runs from index 0 to the text length; for
   * example, "hello" selects all 5 characters.
   */
  void selectAll() {
    ((JTextField)editorComponent).setSelectionEnd(((JTextField)editorComponent)
        .getText().length());
    ((JTextField)editorComponent).setSelectionStart(0);
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    Component retValue = super.getTableCellEditorComponent(table, value,
        isSelected, row, column);
    // The SelectTextTask is queued to run on the event thread after this method returns; with
    // BuildFlags.active false, the editor's border is also removed.
    SwingUtilities.invokeLater(new SelectTextTask(this));
    if (!BuildFlags.active) {
      if (retValue instanceof JComponent) {
        ((JComponent)retValue).setBorder(null);
      }
    }
    return retValue;
  }
}
