/*
 * On each selection change, writes the number of selected entries in the owner's database list to
 * the owner's status label, placed between two stored label texts.
 */
package com.alvino.refanalyzer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionCountListener
  implements ListSelectionListener
{
  private final DatabaseSearchPanel owner;
  private static String[] labels;
  
  SelectionCountListener(DatabaseSearchPanel owner)
  {
    this.owner = owner;
  }
  
  public void valueChanged(ListSelectionEvent e)
  {
    int[] indices = this.owner.databaseList.getSelectedIndices();
    // A null index array counts as zero selected.
    int length = indices == null ? 0 : indices.length;
    // With three entries selected, the text is the first label, then "3", then the second label.
    String txt = labels[0] + length + labels[1];
    this.owner.statusLabel.setText(txt);
  }
  
  /**
   * Runs when the class loads, so both labels exist before the first selection event.
   */
  static
  {
    // the label texts are stored XOR-masked with a repeating five-value key
    int[] key = { 118, 116, 44, 73, 74 };
    String[] data = new String[2];
    
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ key[i % 5]);
    }
    data[0] = new String(chars).intern();
    
    chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ key[i % 5]);
    }
    data[1] = new String(chars).intern();
    
    labels = data;
  }
}
