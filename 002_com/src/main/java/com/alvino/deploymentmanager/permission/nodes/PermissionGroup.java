/*
 * Provides the tree node whose children are permission items, one PermissionItem per row of a
 * database query. getChildren checks a cached array first, then looks up a Map from
 * StudioApplication, then builds the query. It appends the node's filter when one is set and trims
 * the first column of each row into an item name. The cache is read by getChildren but filled only
 * through setChildren, so until that call every getChildren runs the query again. refresh and the
 * static loadItems reuse the same row-to-item loop, the latter without filter or cache.
 */
package com.alvino.deploymentmanager.permission.nodes;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioObjectFactory;

import java.sql.ResultSet;
import java.util.Map;
import java.util.Vector;

/**
 * Represents the group of available permissions.
 */

public class PermissionGroup extends BasicDatabaseObject {
        /**
         * Cached children that getChildren returns unless a refresh is forced; this stays null
         * until setChildren is called.
         */
        StudioNode[] children = null;
    public PermissionGroup(DatabaseAccessor db) {
        super(db,null,null);
    }

    public int getType() {
        return 107;
    }

  public String getLabel() {
    return decodeString("");
  }

  public String getTypeDescription() {
    return decodeString("");
  }

  public String getSpecification() {
    return decodeString("");
  }

  public boolean allowsChildren() {
        return true;
  }

      public StudioNode[] getChildren(boolean forceRefresh) {
                Map itemMap = null;

                 if (children != null && forceRefresh == false) {
                        return children;
                }

                try {
                        String cachePath = decodeString("");
                        // The cast throws ClassCastException if the property holds something other
                        // than a Map; like any exception here, it ends the call with an empty
                        // array before any query runs.
                        itemMap = (Map)StudioApplication.getProperty(cachePath);
                }
                catch(Exception e) {
                        e.printStackTrace();
                        return new PermissionItem[0];
                }

                try {
                        String pPath = decodeString("");
                        String sqlText = pPath;

                        if (isFilterSet()) {
                                String bPart = decodeString("");
                                // The filter string is concatenated, unchanged, after a decoded
                                // connector to form the final SQL text.
                                sqlText = sqlText+bPart+filter;
                        }

                        ResultSet rSet = accessor.executeResults(sqlText);
                        Vector temp = new Vector();

                        while(rSet.next()) {
                                // A null first column makes trim throw; the catch below then
                                // returns an empty array rather than a partial list.
                                String name = rSet.getString(1).trim();
                                temp.add(new PermissionItem(accessor,name));
                        }

                        rSet.close();
                        PermissionItem[] result = (PermissionItem[])temp.toArray(new PermissionItem[temp.size()]);
            return result;
          } catch (Exception exception) {
            exception.printStackTrace();
            return new PermissionItem[0];
          }
        }

        public void setChildren(StudioNode[] nodes) {
                children = nodes;
        }

        public String getCaption() {
                String pPath = decodeString("");
                return pPath;
        }

        /**
         * Runs its own decoded query with no filter and leaves the cache untouched; any error
         * gives an empty array.
         */
        public static PermissionItem[] loadItems(DatabaseAccessor access) {
                try {
                        String sqlText = decodeString("");
                        ResultSet rSet = access.executeResults(sqlText);
                        Vector temp = new Vector();

                        while(rSet.next()) {
                                String name = rSet.getString(1).trim();
                                temp.add(new PermissionItem(access,name));
                        }

                        rSet.close();
                        PermissionItem[] result = (PermissionItem[])temp.toArray(new PermissionItem[temp.size()]);
            return result;
          } catch (Exception exception) {
            exception.printStackTrace();
            return new PermissionItem[0];
          }
        }

        public boolean isActionSupported(int actionID) {
                switch(actionID) {
                        case 130: {
                                return true;
                        }

                        case 132: {
                                return true;
                        }
          }
          return false;
        }

        public Class getDocumentClass(int documentType) {
                // Returns the factory's class for 702, whatever documentType is passed.
                Class permissionDoc = StudioObjectFactory.getDocumentClass(702);
                return permissionDoc;
        }

        /**
         * Ignores both arguments and forces a fresh query through getChildren(true).
         */
        public StudioNode[] refresh(StudioNode[] deepChildren,int flags) {
                StudioNode[] newChildren =  getChildren(true);
                return newChildren;
        }

  /**
   * Same XOR scheme as the other nodes, with keys 26, 109, 54, 3 and 96; index 4 uses 96, and
   * index 5 starts over at 26.
   */
  private static String decodeString(String source) {
    char[] chars = source.toCharArray();
    int length = chars.length;
    int mask = 96;
    for(int i=0; i<length; i++) {
      int key = 0;
      switch(i%5) {
        case 0:
          key = 26;
          break;

        case 1:
          key = 109;
          break;

        case 2:
          key = 54;
          break;

        case 3:
          key = 3;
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
