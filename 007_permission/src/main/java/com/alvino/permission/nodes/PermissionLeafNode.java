/*
 * Childless explorer node of type 0 built on ExplorerNode, so it shares that class's event binding
 * to a tree node and explorer. The one-argument constructor supplies an empty parent path and a
 * fixed caption. It supports only action 132, which is always enabled, and resolves one document
 * class by name for all actions, cached statically.
 */
package com.alvino.permission.nodes;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.permission.IconLoader2;

import javax.swing.Icon;

public class PermissionLeafNode extends ExplorerNode {
  /**
   * These icons are instance fields, loaded again for each new node, unlike the static icons of
   * PermissionFolderNode.
   */
  private Icon selectedIcon = IconLoader2.loadIcon(unscramble(""));
  private Icon defaultIcon = IconLoader2.loadIcon(unscramble(""));
  static Class documentClass;
  
  public PermissionLeafNode(DatabaseAccessor dbSession, String parentPath, String caption) {
    super(dbSession, parentPath, caption);
  }
  
  public PermissionLeafNode(DatabaseAccessor session) {
    this(session, "", unscramble(""));
  }
  
  @Override
  public String getTypeDescription() {
    return unscramble("");
  }
  
  @Override
  public int getType() {
    return 0;
  }
  
  public String getDescription() {
    return unscramble("");
  }
  
  @Override
  public Icon getIcon() {
    return getIcon(0);
  }
  
  @Override
  public Icon getIcon(int state) {
    if (state == 2)
      return selectedIcon;
    return defaultIcon;
  }
  
  @Override
  public String getSpecification() {
    return unscramble("");
  }
  
  public boolean allowsChildren() {
    return false;
  }
  
  @Override
  public Class getDocumentClass(int actionCode) {
    // Every action code maps to the same class, and the first load is kept for all instances.
    return documentClass == null ? (documentClass = classForName(unscramble(""))) : documentClass;
  }
  
  @Override
  public boolean isActionSupported(int actionCode) {
    switch (actionCode) {
      default:
        return false;
        
      case 132:
        return true;
    }
  }
  
  @Override
  public boolean isActionEnabled(int actionCode) {
    switch (actionCode) {
      default:
        return false;
        
      case 132:
        return true;
    }
  }
  
  static Class classForName(String name) {
    // A class that cannot be found is rethrown as NoClassDefFoundError with the original message,
    // an unchecked error that callers need not declare.
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  // Decodes a string constant by XOR with a repeating five-value key.
  private static String unscramble(String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int i = 0;
    // Index mod 5 chooses the key value; XOR with the same key restores the input, so encoding and
    // decoding are one operation.
    do {
      switch (i % 5) {
        case 0 :        chars[i]=(char)(chars[i]^66);break;
        case 1 :        chars[i]=(char)(chars[i]^12);break;
        case 2 :        chars[i]=(char)(chars[i]^5);break;
        case 3 :        chars[i]=(char)(chars[i]^5);break;
        default :        chars[i]=(char)(chars[i]^111);break;
      }
      i++;
    } while (i < length);
    return new String(chars);
  }

}
