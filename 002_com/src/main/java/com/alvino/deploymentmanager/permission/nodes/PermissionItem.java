/*
 * Represents one permission as a leaf node that carries only its name, which serves as the tooltip
 * and which getSyntax wraps in decoded literals; PermissionGroup creates one of these per query
 * row.
 */
package com.alvino.deploymentmanager.permission.nodes;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import javax.swing.Icon;

/**
 * Represents a single permission item.
 */

public class PermissionItem extends BasicDatabaseObject {
  public PermissionItem(DatabaseAccessor db,String name) {
    super(db,null,name);
  }

  public int getType() {
    return 6;
  }

  public String getLabel() {
    return decodeString("");
  }

  public String getTypeDescription() {
    return decodeString("");
  }

  public String getTooltip() {
    return name;
  }

  /**
   * Switches only on the first argument. Values 1 and 2 each wrap the name in their own pair of
   * literals, and any other value returns null; targetId is not read.
   */
  public String getSyntax(int operationId,int targetId) {
    switch(operationId) {
      case 1: {
        return decodeString("")+name+decodeString("");
      }

      case 2: {
        return decodeString("")+name+decodeString("");
      }
    }
    return null;
  }

  public Icon getIcon(int style) {
    return null;
  }

  public boolean isActionSupported(int actionID) {
    switch(actionID) {
      case 132: {
        return true;
      }

      case 134: {
        return true;
      }
    }
    return false;
  }

  public Class getDocumentClass(int actionID) {
        return null;
  }

  /**
   * Character-wise XOR with keys 43, 105, 68, 50 and 72, repeating every five positions.
   */
  private static String decodeString(String source) {
    char[] chars = source.toCharArray();
    int length = chars.length;
    int mask = 72;
    for(int i=0; i<length; i++) {
      int key = 0;
      switch(i%5) {
        case 0:
          key = 43;
          break;

        case 1:
          key = 105;
          break;

        case 2:
          key = 68;
          break;

        case 3:
          key = 50;
          break;

        default:
          key = mask;
          break;
      }
      chars[i] = (char)(key^chars[i]);
    }
    return new String(chars);
}
}
