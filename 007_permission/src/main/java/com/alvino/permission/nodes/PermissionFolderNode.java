/*
 * Folder node of type 107 that lists permission items for one database session. The constructor
 * tags the node with properties built from the session's server and database names and sets up a
 * node filter. getChildren and the static loadPermissions first register the accessor in an
 * application-wide map and fetch a module-specific action; if that fails, they return an empty
 * array. They then run a query and turn each trimmed first-column value into a PermissionItemNode.
 * A non-zero ExplorerNode.stateCounter skips the filter and the cache and keeps at most one row.
 */
package com.alvino.permission.nodes;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioObjectFactory;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import com.alvino.permission.IconLoader2;
import com.alvino.permission.PermissionModule;

import java.sql.ResultSet;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

public class PermissionFolderNode extends ExplorerNode {
  /**
   * getChildren returns this cache only when the counter is zero, no reload is forced and
   * nonpersistentFilterApplied is false; in this class only setChildren assigns it.
   */
  StudioNode[] children;
  /**
   * Loaded once at class initialisation and shared by every folder node.
   */
  private static Icon normalIcon = IconLoader2.loadIcon(unscramble(""));
  private static Icon selectedIcon = IconLoader2.loadIcon(unscramble(""));
  
  public PermissionFolderNode(DatabaseAccessor dbSession) {
    super(dbSession, null, null);
    putProperty(unscramble(""), new String[]{unscramble("")});
    putProperty(unscramble(""), new StringBuffer().append(unscramble("")).append(dbSession.getSession().getServerName()).append(unscramble("")).append(dbSession.getDatabase()).toString());
    filter = new InformixStudioNodeFilter(this);
    // A failing filter initialisation is printed and construction continues; getChildren calls
    // initializeFilter again on every load.
    try {
      filter.initializeFilter();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  @Override
  public int getType() {
    return 107;
  }
  
  public String getDescription() {
    return unscramble("");
  }
  
  @Override
  public String getTypeDescription() {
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
    return normalIcon;
  }
  
  @Override
  public String getSpecification() {
    return unscramble("");
  }
  
  public boolean allowsChildren() {
    return true;
  }
  
  @Override
  public StudioNode[] getChildren(boolean force) {
    int cnt = ExplorerNode.stateCounter;
    // Cached children are returned unless forced or nonpersistentFilterApplied is set.
    if (cnt == 0 && children != null && !force && !nonpersistentFilterApplied)
      return children;
    try {
      filter.initializeFilter();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    try {
      try {
        // Registers this accessor under the module instance in a shared property map and looks up
        // the action keyed by the module's string form. A missing map or action raises a
        // NullPointerException, and a throwing getCode also ends the load; either way an empty
        // array is returned.
        Map properties = (Map) StudioApplication.getProperty(unscramble(""));
        properties.put(PermissionModule.instance, accessor);
        StudioAction action = (StudioAction) StudioApplication.getProperty(new StringBuffer().append(unscramble("")).append(PermissionModule.instance.toString()).toString());
        action.getCode();
      } catch (Exception ex) {
        return new PermissionItemNode[0];
      }
      String stmt = unscramble("");
      // Filter text is added only with a zero counter and a filter set. The flag is then set from
      // filter.isPersistentFilter(), and while it is true the next call skips the cache.
      if (cnt == 0 && isFilterSet()) {
        stmt += unscramble("") + filter.toSqlString() + unscramble("");
        nonpersistentFilterApplied = filter.isPersistentFilter();
      } else
        nonpersistentFilterApplied = false;
      stmt += unscramble("");
      ResultSet rs = accessor.executeResults(stmt);
      Vector permissionItems = new Vector();
      // A non-zero state counter stops after the first row.
      do {
        if (!rs.next()) {
          rs.close();
          break;
        }
        // A null first column throws here; the outer handler catches it, so the whole load returns
        // an empty array rather than the rows read so far.
        String itemName = rs.getString(1).trim();
        PermissionItemNode folderNode = new PermissionItemNode(accessor, itemName);
        // Each item stores itself as a property; loadPermissions does not.
        folderNode.putProperty(unscramble(""), folderNode);
        permissionItems.add(folderNode);
      } while (cnt == 0);
      return (PermissionItemNode[]) permissionItems.toArray(new PermissionItemNode[permissionItems.size()]);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return new PermissionItemNode[0];
  }
  
  public void setChildren(StudioNode[] child) {
    children = child;
  }
  
  /**
   * Static form of getChildren with no filter, no cache and no self-property on items. Here a
   * missing map throws outside the inner try, and the outer handler catches it, so the result is
   * still an empty array.
   */
  public static PermissionItemNode[] loadPermissions(DatabaseAccessor accessor) {
    int cnt = ExplorerNode.stateCounter;
    try {
      Map properties = (Map) StudioApplication.getProperty(unscramble(""));
      properties.put(PermissionModule.instance, accessor);
      StudioAction action = (StudioAction) StudioApplication.getProperty(new StringBuffer().append(unscramble("")).append(PermissionModule.instance.toString()).toString());
      try {
        action.getCode();
      } catch (Exception ex) {
        return new PermissionItemNode[0];
      }
      String stmt = unscramble("");
      ResultSet rs = accessor.executeResults(stmt);
      String name = null;
      Vector permissionItems = new Vector();
      // A non-zero state counter stops after the first row.
      do {
        if (!rs.next()) {
          rs.close();
          break;
        }
        name = rs.getString(1).trim();
        PermissionItemNode folderNode = new PermissionItemNode(accessor, name);
        permissionItems.add(folderNode);
      } while (cnt == 0);
      return (PermissionItemNode[]) permissionItems.toArray(new PermissionItemNode[permissionItems.size()]);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return new PermissionItemNode[0];
  }
  
  @Override
  public String getCaption() {
    return unscramble("");
  }
  
  @Override
  public boolean isActionSupported(int actionCode) {
    // Actions 130, 132, 141, 142 and 143 are supported. isActionEnabled is not overridden in this
    // class, so enabling follows the superclass.
    switch (actionCode) {
      case 132:
        return true;
        
      default:
        return false;
        
      case 130:
        return true;
        
      case 141:
        return true;
        
      case 142:
        return true;
        
      case 143:
        return true;
    }
  }
  
  @Override
  public Class getDocumentClass(int actionCode) {
    // Every action code maps to the factory's document class for id 702.
    return StudioObjectFactory.getDocumentClass(702);
  }
  
  @Override
  public StudioNode[] refresh(StudioNode[] progressIndicator, int refreshAction) {
    // Both arguments are ignored; forcing getChildren bypasses the cache and rereads the rows.
    return getChildren(true);
  }
  
  // Decodes a string constant by XOR with a repeating five-value key.
  private static String unscramble(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 0) return encoded; // an emptied literal stays empty
    int length = chars.length;
    int i = 0;
    // The same XOR scheme as the sibling classes, but with this class's own five key values, so
    // text encoded with another class's key does not decode here.
    do {
      switch (i % 5) {
        case 0 :        chars[i]=(char)(chars[i]^10);break;
        case 1 :        chars[i]=(char)(chars[i]^52);break;
        case 2 :        chars[i]=(char)(chars[i]^50);break;
        case 3 :        chars[i]=(char)(chars[i]^69);break;
        default :        chars[i]=(char)(chars[i]^4);break;
      }
      i++;
    } while (i < length);
    return new String(chars);
  }
}
