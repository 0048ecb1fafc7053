/*
 * Builds the top permission node, whose children are PermissionEntry objects made from a
 * two-column query of authorization and target. getChildren returns the cached array unless a
 * refresh is forced. Otherwise it runs the query, narrowed by the filter when one is set, and
 * substitutes fallback text for empty targets. It then appends one extra entry after all rows and
 * stores the result as the new cache. refresh forces that path, setChildren replaces the cache
 * directly, and the static loadItems repeats the loop without filter or cache.
 */
package com.alvino.deploymentmanager.permission.nodes;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioObjectFactory;

import java.sql.ResultSet;
import java.util.Vector;

public class PermissionRoot extends BasicDatabaseObject {
        /**
         * Filled by a successful getChildren or by setChildren; a failed query leaves the previous
         * array in place.
         */
        StudioNode[] children = null;

    public PermissionRoot(DatabaseAccessor db) {
        super(db,null,null);
    }

    public int getType() {
        return 106;
    }

  public String getLabel() {
        String pPath = decodeString("");
    return pPath;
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
                if (children != null && forceRefresh == false) {
                        return children;
                }

                try {
                        String bPart = decodeString("");
                        String sqlText = bPart;

                        if (isFilterSet()) {
                                String aPart = decodeString("");
                                sqlText = sqlText+aPart+filter;
                        }

                        ResultSet rSet = accessor.executeResults(sqlText);
                        // 100 is only the starting capacity; the Vector grows for larger result
                        // sets.
                        Vector temp = new Vector(100);

                        while(rSet.next()) {
                                String authorization = rSet.getString(1).trim();
                                String target = rSet.getString(2).trim();

                                // The three checks run in order, and each replacement takes effect
                                // only if target is still empty after the ones before it.
                                if (target.equals("")) {
                                        target = decodeString("");
                                }
                                if (target.equals("")) {
                                        target = decodeString("");
                                }
                                if (target.equals("")) {
                                        target = decodeString("");
                                }
                                temp.add(new PermissionEntry(accessor,authorization,target));
                        }
                        // Added after the rows, so a query with n rows yields n+1 entries, and one
                        // entry even when no rows come back; its value is empty.
                        temp.add(new PermissionEntry(accessor,decodeString(""),""));
                        rSet.close();
                        // Assigned only after the result set is closed, so an exception anywhere
                        // above keeps the old cache and returns an empty array.
                        children = (PermissionEntry[])temp.toArray(new PermissionEntry[temp.size()]);
                        return children;
          } catch (Exception exception) {
            exception.printStackTrace();
            return new PermissionEntry[0];
          }
        }

        public void setChildren(StudioNode[] nodes) {
                children = nodes;
        }

        /**
         * Same row handling as getChildren, including the trailing extra entry, but with its own
         * query, no filter and no effect on the cache.
         */
        public static PermissionEntry[] loadItems(DatabaseAccessor access) {
                try {
                        String sqlText = decodeString("");
                        ResultSet rSet = access.executeResults(sqlText);
                        Vector temp = new Vector(100);

                        while(rSet.next()) {
                                String authorization = rSet.getString(1).trim();
                                String target = rSet.getString(2).trim();

                                if (target.equals("")) {
                                        target = decodeString("");
                                }
                                if (target.equals("")) {
                                        target = decodeString("");
                                }
                                if (target.equals("")) {
                                        target = decodeString("");
                                }
                                temp.add(new PermissionEntry(access,authorization,target));
                        }
                        temp.add(new PermissionEntry(access,decodeString(""),""));
                        rSet.close();
                        PermissionEntry[] entries = (PermissionEntry[])temp.toArray(new PermissionEntry[temp.size()]);
            return entries;
          } catch (Exception exception) {
            exception.printStackTrace();
            return new PermissionEntry[0];
          }
        }

        public String getCaption() {
                String pPath = decodeString("");
                return pPath;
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
                // Same factory call as PermissionGroup, so both nodes return the document class
                // for 702; the argument is ignored.
                Class permissionDoc = StudioObjectFactory.getDocumentClass(702);
                return permissionDoc;
        }

        /**
         * Discards its arguments and runs the query again; the result also replaces the cache.
         */
        public StudioNode[] refresh(StudioNode[] deepChildren,int flags) {
                StudioNode[] newChildren =  getChildren(true);
                return newChildren;
        }

  /**
   * XOR keys by position mod 5 are 7, 3, 52, 49 and 42; for example, index 9 (9%5 = 4) uses 42.
   */
  private static String decodeString(String source) {
    char[] chars = source.toCharArray();
    int length = chars.length;
    int mask = 42;
    for(int i=0; i<length; i++) {
      int key = 0;
      switch(i%5) {
        case 0:
          key = 7;
          break;

        case 1:
          key = 3;
          break;

        case 2:
          key = 52;
          break;

        case 3:
          key = 49;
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
