/*
 * Explorer entry of type 6 for one permission item name, created by PermissionFolderNode for each
 * row its query returns. It supplies statement text for actions 1 and 2 by wrapping the name in
 * fixed texts and picks its icon from the state. It loads its document class by name once into a
 * static cache shared by all items.
 */
package com.alvino.permission.nodes;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.permission.IconLoader2;

import javax.swing.Icon;

public class PermissionItemNode extends BasicDatabaseObject {
  static Class documentClass;
  
  public PermissionItemNode(DatabaseAccessor dbSession, String permissionItemName) {
    super(dbSession, null, permissionItemName);
  }
  
  @Override
  public int getType() {
    return 6;
  }
  
  public String getDescription() {
    return unscramble("");
  }
  
  @Override
  public String getTypeDescription() {
    return unscramble("");
  }
  
  @Override
  public String getTooltip() {
    // The tooltip is just the item name, with no owner or other detail.
    return name;
  }
  
  @Override
  public String getSyntax(int actionCode, int addressScheme) {
    // Actions 1 and 2 differ only in the fixed prefix, and any other code gives null; string
    // concatenation writes a null name as the text null.
    if (actionCode == 1)
      return unscramble("") + name + "";
    if (actionCode == 2)
      return unscramble("") + name + "";
    return null;
  }
  
  @Override
  public Icon getIcon(int state) {
    if (state == 2)
      return IconLoader2.loadIcon(unscramble(""));
    else
      return IconLoader2.loadIcon(unscramble(""));
  }
  
  @Override
  public boolean isActionSupported(int actionCode) {
    // Only 132 and 134 are supported. There is no isActionEnabled override here, unlike
    // PermissionAttributeNode, so enabling follows the superclass.
    switch (actionCode) {
      default:
        return false;
        
      case 132:
        return true;
        
      case 134:
        return true;
    }
  }
  
  @Override
  public Class getDocumentClass(int actionCode) {
    // Both cases fill the one static cache, so the class loaded first is returned for every action
    // after that.
    switch (actionCode) {
      case 132:
        return documentClass == null ? (documentClass = classForName(unscramble(""))) : documentClass;
        
      default:
        return documentClass == null ? (documentClass = classForName(unscramble(""))) : documentClass;
    }
  }
  
  static Class classForName(String name) {
    if (name.length() == 0) return null; // an emptied class name loads nothing
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // Decodes a string constant by XOR with a repeating five-value key.
  private static String unscramble(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 0) return encoded; // an emptied literal stays empty
    int length = chars.length;
    int i = 0;
    // Index mod 5 chooses the key value; because XOR is its own inverse, the same routine both
    // encodes and decodes.
    do {
      switch (i % 5) {
        case 0 :        chars[i]=(char)(chars[i]^36);break;
        case 1 :        chars[i]=(char)(chars[i]^112);break;
        case 2 :        chars[i]=(char)(chars[i]^116);break;
        case 3 :        chars[i]=(char)(chars[i]^6);break;
        default :        chars[i]=(char)(chars[i]^16);break;
      }
      i++;
    } while (i < length);
    return new String(chars);
  }

}
