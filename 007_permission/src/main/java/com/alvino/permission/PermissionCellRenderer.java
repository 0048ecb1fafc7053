/*
 * Renders permission table cells through one shared default renderer, showing plain values as text
 * and studio nodes as a label with an icon. For a node, the text comes from a node property or
 * else from its caption. The icon starts as the node's own icon and is then offered to each node
 * extension that the editor's extension context matches for that node.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class PermissionCellRenderer implements TableCellRenderer {
  protected DefaultTableCellRenderer defaultRenderer;

  protected StudioNode currentNode;

private final PermissionEditor editor;

  PermissionCellRenderer(PermissionEditor editor) {
	this.editor = editor;
    defaultRenderer = new DefaultTableCellRenderer();
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean selected, boolean focus, int row, int column) {
    if (value == null) {
      value = "";
    }
    if (!(value instanceof StudioNode))
      {
      JLabel c;
        c = (JLabel)defaultRenderer.getTableCellRendererComponent(table, value.toString(), selected, focus, row, column);
        // The default renderer's label is reused for every cell, so the icon must be cleared or a
        // node icon from an earlier cell would stay visible.
        c.setIcon(null);
        return c;
      }
    currentNode = (StudioNode)value;
	Object text = currentNode.getProperty(decode(""));
    if (text == null) text = currentNode.getCaption(); 
      JLabel c = (JLabel)defaultRenderer.getTableCellRendererComponent(table, text, selected, focus, row, column);
      c.setIcon(currentNode.getIcon(0));
      NodeExtension ext[] = ExtensionManager.matchNodeExtensions(this.editor.extensionContext, currentNode);
      if (ext != null) {
        for (int i=0,max=ext.length; i<max; i++) {
          // Each extension receives the node's base icon, not the previous extension's result, so
          // when several match only the last one's icon is kept.
          Icon newIcon = ext[i].getIcon(currentNode, currentNode.getIcon(0), 0);
          c.setIcon(newIcon);
        }
      }
    return c;    
  }

// XOR-decodes an obfuscated string literal with a repeating five-value key.
private static String decode(String s) {
	char chars[] = s.toCharArray();
	if (chars.length == 0) return s; // an emptied literal stays empty
	int i = 0;
	do {
		int key;
		switch (i % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 37;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 30;
				break;
		}
		chars[i] = (char) (chars[i] ^ key);
		i++;
	} while (i < chars.length);
	return String.valueOf(chars);
}
}
