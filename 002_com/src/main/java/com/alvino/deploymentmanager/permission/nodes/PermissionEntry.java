/*
 * Models one permission as a tree node with a name and a value. The constructor keeps the value in
 * a field and also stores it as an object property. getSyntax and getTooltip later combine name
 * and value into text. getSyntax picks its output by its first argument and, for target 1, by
 * comparing the value with special cases, ignoring case. Every literal passes through
 * decodeString.
 */
package com.alvino.deploymentmanager.permission.nodes;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.refanalyzer.FeatureFlags;

import javax.swing.Icon;

/**
 * Represents a permission entry.
 */

public class PermissionEntry extends BasicDatabaseObject {
        String value="";

    public static final String blankSuffix="";
    public static final String blankPrefix="";
    public static final String blankSeparator="";
    public static final String blankDefault="";

    static boolean debugFlag = false;

    public PermissionEntry(DatabaseAccessor db,String name,String value) {
        super(db,null,name);

        this.value = value;
        putProperty(decodeString(""),value);
        if (debugFlag) {
            FeatureFlags.enabled = !FeatureFlags.enabled;
        }
    }


  public int getType() {
    return 5;
  }

  public String getLabel() {
    return decodeString("");
  }

  public String getTypeDescription() {
    return decodeString("");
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

  /**
   * Only the first argument matters and the second is ignored. Target 2 wraps the name in
   * literals, and any target other than 1 or 2 returns null. For target 1, a null value matches
   * neither special case, because equalsIgnoreCase(null) is false, so it reaches the last
   * concatenation and shows up as the text null.
   */
  public String getSyntax(int targetID,int operationID) {
        boolean showBlankFlag = false;

        if (targetID == 1) {
                String defaultName = decodeString("");

                if (defaultName.equalsIgnoreCase(value)) {
                        String saveName = decodeString("")+getName()+decodeString("");
                        return saveName;
                }

                String noName = "";

                if (noName.equalsIgnoreCase(value)) {
                        showBlankFlag = true;
                }

                // Reached when the value matches the empty literal; this text uses the stored
                // property, not the value field.
                if (showBlankFlag) {
                        String blankName = decodeString("")+getProperty(decodeString(""))+decodeString("")+name+decodeString("");

                        return blankName;
                }

                String syntax = decodeString("")+value+decodeString("")+name+decodeString("");
                return syntax;
        }
        else if (targetID == 2) {
                String outName = decodeString("")+name+decodeString("");
                return outName;
        }
        return null;
  }

  public Icon getIcon(int style) {
    return null;
  }

  public String getTooltip() {
        boolean saveState = debugFlag;
    // Joins the name, a decoded separator and the value; a null value appears as the text null.
    String label = name+decodeString("")+value+"";
    if (FeatureFlags.enabled) {
        debugFlag = !saveState;
    }
        return label;
  }

  public Class getDocumentClass(int documentType) {
        return null;
  }

  /**
   * XORs each character with a key that cycles every five positions: 5, 8, 3, 47, then 58. A char
   * with code 65 at index 0 becomes 65^5 = 68, and at index 7 (7%5 = 2) it is XORed with 3;
   * running it twice gives back the input.
   */
  private static String decodeString(String source) {
    char[] chars = source.toCharArray();
    int length = chars.length;
    int mask = 58;
    for(int i=0; i<length; i++) {
      int key = 0;
      switch(i%5) {
        case 0:
          key = 5;
          break;

        case 1:
          key = 8;
          break;

        case 2:
          key = 3;
          break;

        case 3:
          key = 47;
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
