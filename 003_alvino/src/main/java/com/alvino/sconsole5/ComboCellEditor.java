/*
 * Table cell editor that edits through either a combo box or a text field, each with its border
 * removed. When the editing component is the owner's shared comboBox, its items are rebuilt before
 * each edit from the cell's current value (if non-empty), a fixed item and the owner's default
 * item. The owner's combo listener is then re-registered exactly once.
 */
package com.alvino.sconsole5;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

class ComboCellEditor
  extends DefaultCellEditor
{
  /**
   * MenuHandler whose comboBox, defaultItem and comboListener this editor reuses.
   */
  private final MenuHandler owner;
  /**
   * Fixed entry added to the combo box on each edit; restored by decode once when the class loads.
   */
  private static String fixedItem = decode("");

  ComboCellEditor(MenuHandler owner, JComboBox comboBox)
  {
    super(comboBox);
    this.owner = owner;
    ((JComboBox) editorComponent).setBorder(null);
  }

  ComboCellEditor(MenuHandler owner, JTextField textField)
  {
    super(textField);
    this.owner = owner;
    ((JTextField) editorComponent).setBorder(null);
  }

  /** Restores an encoded string constant. */
  private static String decode(String text)
  {
    // XORs each character with a key that repeats every five positions, so applying the method
    // twice returns the input; the result is interned.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 36;
          break;
        case 1:
          key = 42;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 75;
          break;
        default:
          key = 14;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    // DefaultCellEditor loads the cell value into its component first.
    Component delegate = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    if(BuildFlags.enabled || delegate.equals(owner.comboBox))
    {
	    // The list is cleared on each edit so items from a previously edited cell don't carry
	    // over.
	    owner.comboBox.removeAllItems();
	    if(BuildFlags.enabled || (value != null && value.toString().length() > 0))
	    {
		    owner.comboBox.addItem(value);
		}
		owner.comboBox.addItem(fixedItem);
    owner.comboBox.addItem(owner.defaultItem);
    // Removing before adding keeps a single registration of the listener, however many times
    // editing starts.
    owner.comboBox.removeActionListener(owner.comboListener);
    owner.comboBox.addActionListener(owner.comboListener);
    }
    return delegate;
  }
}
