package com.alvino.sconsole5;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders each list item as a check box that is checked when the
 * item is among the model's checked items.
 */
class CheckBoxListRenderer
   extends JCheckBox
   implements ListCellRenderer
{
   private final CommandRouter model;

   CheckBoxListRenderer(CommandRouter model)
   {
      this.model = model;
      setOpaque(true);
   }

   public Component getListCellRendererComponent(
      JList list, // the list
      Object value, // value to display
      int index, // cell index
      boolean isSelected, // is the cell selected
      boolean cellHasFocus) // does the cell have focus
   {
      String s = "";
      if (value==null) value=s;
      setText(value.toString());
      if (model.checkedItems.containsValue(value))
         setSelected(true);
      else
         setSelected(false);
      if (isSelected)
      {
         setBackground(list.getSelectionBackground());
         setForeground(list.getSelectionForeground());
      }
      else
      {
         setBackground(list.getBackground());
         setForeground(list.getForeground());
      }
      setFont(list.getFont());
      return this;
   }
}
