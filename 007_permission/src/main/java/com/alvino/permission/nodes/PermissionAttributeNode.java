/*
 * Explorer entry of type 5 for a named attribute and its owner id, which builds captions, tooltips
 * and statement text from those two values plus an optional kind. The owner string selects among
 * fixed case-insensitive comparisons in getSyntax and getOwnershipType. The system flag changes
 * the caption and disables action 134. Construction raises ExplorerNode.stateCounter when
 * IconLoader2.countingEnabled is set, after which getSyntax returns only the kind for action 1 and
 * null for any other action.
 */
package com.alvino.permission.nodes;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.permission.IconLoader2;

import javax.swing.Icon;

public class PermissionAttributeNode extends BasicDatabaseObject {
  String owner = "";
  String kind = unscramble("");
  public static final String DEFAULT_TEXT = "";
  private static final String PLACEHOLDER = "";
  /**
   * When true, getCaption returns a fixed text instead of the attribute name and isActionEnabled
   * reports action 134 as disabled; nothing in this class sets it.
   */
  boolean system;
  /**
   * Shared by every instance and filled by the first getDocumentClass call; it stays null while
   * classForName yields null, so the lookup repeats on later calls.
   */
  static Class documentClass;
  
  public PermissionAttributeNode(DatabaseAccessor dbSession, String attributeName, String ownerId) {
    super(dbSession, null, attributeName);
    this.owner = ownerId;
    // The owner id is also stored as a property, so it can be read through the property map as
    // well as the field; setOwner later changes only the field.
    putProperty(unscramble(""), ownerId);
    // Each construction made while counting is enabled adds one to the shared counter, which all
    // the node classes read to choose their branches.
    if (IconLoader2.countingEnabled)
      ExplorerNode.stateCounter++;
  }
  
  @Override
  public String getCaption() {
    if (system)
      return unscramble("");
    else
      return super.getCaption();
  }
  
  @Override
  public int getType() {
    return 5;
  }
  
  public String getDescription() {
    return unscramble("");
  }
  
  @Override
  public String getTypeDescription() {
    return unscramble("");
  }
  
  @Override
  public boolean isActionSupported(int actionCode) {
    // Only actions 132 and 134 are supported; isActionEnabled narrows 134 further.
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
  public boolean isActionEnabled(int actionCode) {
    switch (actionCode) {
      default:
        return false;
        
      case 132:
        return true;
        
      case 134:
        // A system attribute keeps action 134 supported but disabled.
        return !system;
    }
  }
  
  @Override
  public String getSyntax(int actionCode, int addressScheme) {
    int cnt = ExplorerNode.stateCounter;
    // With a non-zero state counter only action 1 yields a value: the kind.
    if (cnt != 0)
      return actionCode == 1 ? getKind() : null;
    // Action 1 builds one statement. It uses getName() when owner matches the first fixed text,
    // ignoring case, and owner followed by name otherwise.
    if (actionCode == 1) {
      String str = unscramble("");
      if (str.equalsIgnoreCase(owner))
        return new StringBuffer().append(unscramble("")).append(getName()).append(unscramble("")).toString();
      return new StringBuffer().append(unscramble("")).append(owner).append(unscramble("")).append(name).append("").toString();
    } else if (actionCode == 2) {
      String str = "";
      if (unscramble("").equalsIgnoreCase(owner)) {
        str = new StringBuffer().append(str).append(unscramble("")).append(name).append(unscramble("")).toString();
        str = new StringBuffer().append(str).append(unscramble("")).append(name).append(unscramble("")).toString();
      } else if (unscramble("").equalsIgnoreCase(owner)) {
        str = new StringBuffer().append(str).append(unscramble("")).append(name).append(unscramble("")).toString();
      }
      str = new StringBuffer().append(str).append(unscramble("")).append(name).append(unscramble("")).toString();
      if (getKind() != null && !unscramble("").equals(getKind()))
        str = new StringBuffer().append(str).append(unscramble("")).append(getKind()).append(unscramble("")).append(name).append(unscramble("")).toString();
      return str;
    }
    return null;
  }
  
  /**
   * Owner is compared, ignoring case, against three fixed values in order, and the text for the
   * first match is returned, else a fallback. A null owner matches none, because equalsIgnoreCase
   * returns false for null.
   */
  public String getOwnershipType() {
    if (unscramble("").equalsIgnoreCase(owner)) {
      return unscramble("");
    } else if (unscramble("").equalsIgnoreCase(owner)) {
      return unscramble("");
    } else if (unscramble("").equalsIgnoreCase(owner)) {
      return unscramble("");
    } else {
      return unscramble("");
    }
  }
  
  public void setOwner(String value) {
    this.owner = value;
  }
  
  @Override
  public Icon getIcon(int state) {
    // State 2 selects a separate icon and every other state gets the default one; IconLoader2 is
    // called on each request, with no caching here.
    if (state == 2) {
      return IconLoader2.loadIcon(unscramble(""));
    } else {
      return IconLoader2.loadIcon(unscramble(""));
    }
  }
  
  @Override
  public String getTooltip() {
    // StringBuffer.append writes a null owner or name as the text null rather than failing.
    return new StringBuffer().append(name).append(unscramble("")).append(owner).append("").toString();
  }
  
  @Override
  public Class getDocumentClass(int actionCode) {
    // Both branches fill the one static cache, so whichever action is asked first fixes the class
    // returned for all later actions.
    switch (actionCode) {
      default:
        return documentClass == null ? (documentClass = classForName(unscramble(""))) : documentClass;
        
      case 132:
        return documentClass == null ? (documentClass = classForName(unscramble(""))) : documentClass;
    }
  }
  
  public String getKind() {
    return kind;
  }
  
  public void setKind(String value) {
    kind = value;
  }
  
  static Class classForName(String name) {
    // A missing class is rethrown as NoClassDefFoundError, keeping the original message, so
    // callers need not handle a checked exception.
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
    // Index mod 5 chooses the key value, so indexes 0 and 5 use the same one. XOR is its own
    // inverse, so applying the method twice returns the input.
    do {
      switch (i % 5) {
        case 0 :        chars[i]=(char)(chars[i]^45);break;
        case 1 :        chars[i]=(char)(chars[i]^60);break;
        case 2 :        chars[i]=(char)(chars[i]^10);break;
        case 3 :        chars[i]=(char)(chars[i]^18);break;
        default :        chars[i]=(char)(chars[i]^43);break;
      }
      i++;
    } while (i < length);
    return new String(chars);
  }
}
