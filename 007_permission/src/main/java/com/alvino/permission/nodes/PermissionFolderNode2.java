/*
 * Folder node in a database explorer tree whose children are permission entries read from the
 * database through the node's accessor. The constructor sets up the column layout by server
 * version and creates the node filter. getChildren builds and caches PermissionAttributeNode
 * children from grantor/grantee rows, adding the filter clause and, on newer servers, a
 * description column. The static loadPermissions runs a fixed query without the filter and returns
 * a new array each time. Both first register the accessor in a shared session-hints map and need a
 * module action to be present, or they return null.
 */
package com.alvino.permission.nodes;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioObjectFactory;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.permission.PermissionModule;
import com.alvino.permission.IconLoader2;

import java.io.IOException;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

public class PermissionFolderNode2 extends ExplorerNode {

    /**
     * Cached child array returned by getChildren until a refresh or a non-persistent filter forces
     * a reload; setChildren can replace it directly.
     */
    StudioNode[] children;
    /**
     * Icons are loaded once for the class and shared by every instance.
     */
    private static Icon icon = IconLoader2.loadIcon(decodeString(""));
    private static Icon expandedIcon = IconLoader2.loadIcon(decodeString(""));

    public PermissionFolderNode2(
            DatabaseAccessor databaseAccessor) {
        // Parent and owner are passed as null, so this node is built from the accessor alone.
        super(databaseAccessor, null, null);
        // Servers older than the version threshold get two columns (widths 150 and -1); newer ones
        // get three (150, 120, -1), matching the extra description column read in getChildren.
        boolean olderVersion = !ServerStudioUtils.versionEqualOrGreater(
                databaseAccessor.getSession().getServerVersion(), decodeString(""));
        if (olderVersion) {
            putProperty(decodeString(""), new String[]{decodeString(""),
                        decodeString("")});
            putProperty(decodeString(""), new int[]{150, -1});
        } else {
            putProperty(decodeString(""), new String[]{decodeString(""),
                        decodeString(""), decodeString("")});
            putProperty(decodeString(""), new int[]{150, 120, -1});
        }
        putProperty(decodeString(""), decodeString("")
                + databaseAccessor.getSession().getServerName() + decodeString("") + databaseAccessor.getDatabase());
        // Filter setup errors are printed and swallowed, so construction never fails on them.
        filter = new InformixStudioNodeFilter(this);
        try {
            filter.initializeFilter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getType() {
        return 106;
    }

    public String getName() {
        return decodeString("");
    }

    public Icon getIcon() {
        return getIcon(0);
    }

    /**
     * Only state 2 selects the expanded icon; every other state, including the one getIcon()
     * passes, gives the plain icon.
     */
    public Icon getIcon(int state) {
        return state == 2 ? expandedIcon : icon;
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

    public StudioNode[] getChildren(boolean refresh) {
        try {
            // The cache is used only when children exist, no refresh is asked for and no
            // non-persistent filter was applied last time; otherwise the filter is re-read before
            // the query runs.
            if (children == null || refresh || nonpersistentFilterApplied) {
                filter.initializeFilter();
            } else {
                return children;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Map session_hints = null;
            StudioAction checkAction = null;
            // Any failure here, such as a missing hints map or action property, makes getChildren
            // return null rather than an empty array, so callers must handle null.
            try {
                session_hints = (Map) StudioApplication.getProperty(decodeString(""));
                session_hints.put(PermissionModule.instance, accessor);
                checkAction = (StudioAction) StudioApplication.getProperty(decodeString("") + PermissionModule.instance.toString());
                // getCode is called only so that a null action throws inside this try and is
                // caught.
                checkAction.getCode();
            }
            catch (Exception exception1) {
                return null;
            }
            String s_sql = decodeString("");
            boolean liste_gefiltert = false;
            // Only newer servers take the alternate query, and only then is column 3 read as a
            // description by readDescription.
            boolean newerVersion = ServerStudioUtils.versionEqualOrGreater(
                    accessor.getSession().getServerVersion(), decodeString(""));
            if (newerVersion) {
                liste_gefiltert = true;
                s_sql = decodeString("");
            }
            if (isFilterSet()) {
                s_sql += decodeString("") + filter.toSqlString() + decodeString("");
                // The flag takes the filter's isPersistentFilter result, and the cache test above
                // reads it on the next call.
                nonpersistentFilterApplied = filter.isPersistentFilter();
            } else {
                nonpersistentFilterApplied = false;
            }
            s_sql += decodeString("");
            ResultSet rset = accessor.executeResults(s_sql);
            Vector node_vec = new Vector(100);
            PermissionAttributeNode a_node = null;
            // Set when any row's grantor equals the special value, which stops the extra system
            // node below from being added.
            boolean user_xfer_gesetzt = false;
            while (rset.next()) {
                String grantor = rset.getString(1).trim();
                String grantee = rset.getString(2).trim();
                if (grantor.equals(decodeString(""))) {
                    user_xfer_gesetzt = true;
                }
                if (grantee.equals("")) {
                    grantee = decodeString("");
                }
                if (grantee.equals("")) {
                    grantee = decodeString("");
                }
                if (grantee.equals("")) {
                    grantee = decodeString("");
                }
                if (grantee.equals("")) {
                    grantee = decodeString("");
                }
                a_node = new PermissionAttributeNode(accessor, grantor, grantee);
                if (liste_gefiltert) {
                    readDescription(rset, a_node);
                }
                a_node.putProperty(decodeString(""), a_node);
                a_node.putProperty(decodeString(""), a_node.getOwnershipType());
                a_node.putProperty(decodeString(""), a_node.getKind());
                node_vec.add(a_node);
            }
            rset.close();
            // A fixed system entry is built on each reload, marked system, and appended last only
            // if no row already had the matching grantor.
            a_node = new PermissionAttributeNode(
                    accessor, decodeString(""), decodeString(""));
            a_node.system = true;
            a_node.putProperty(decodeString(""), a_node);
            a_node.putProperty(decodeString(""), a_node.getOwnershipType());
            if (!user_xfer_gesetzt) {
                node_vec.add(a_node);
            }
            // checkAction cannot be null here, because the getCode call above would already have
            // returned null.
            if (checkAction.isChecked()) {
                session_hints.put(decodeString(""), decodeString(""));
            }
            children = new PermissionAttributeNode[node_vec.size()];
            node_vec.toArray(children);
        } catch (Exception e1) {
            e1.printStackTrace();
            return new PermissionAttributeNode[0];
        }
        return children;
    }

    /**
     * Reads the character stream in column 3 and stores it as the node's kind; an empty or blank
     * result leaves the kind unchanged.
     */
    private void readDescription(ResultSet rset, PermissionAttributeNode node) throws SQLException, IOException {
        try {
            Reader rd = rset.getCharacterStream(3);
            StringBuffer buf = new StringBuffer();
            char[] input = new char[1];
            // Reads one char at a time until the stream ends or a NUL char appears; the NUL is not
            // appended, so "ab\0cd" gives "ab".
            for (; rd.read(input) > 0; buf.append(input[0])) {
                if (input[0] == 0) {
                    break;
                }
            }

            String prop = buf.toString().trim();
            if (prop == null) {
                return;
            }
            if (prop.length() <= 0) {
                return;
            }
            int strend = prop.indexOf('\0');
            if (strend != -1) {
                prop = prop.substring(0, strend);
            }
            node.setKind(prop);
        } catch (SQLException e) {
            node.setKind(decodeString(""));
            e.printStackTrace();
        }
    }

    public void setChildren(StudioNode[] children) {
        this.children = children;
    }

    /**
     * Fetches permission nodes without the filter, the description column or the system entry, and
     * does not touch the cached children.
     */
    public static PermissionAttributeNode[] loadPermissions(DatabaseAccessor dba) {
        try {
            Map session_hints = null;
            StudioAction checkAction = null;
            try {
                session_hints = (Map) StudioApplication.getProperty(decodeString(""));
                session_hints.put(PermissionModule.instance, dba);
                checkAction = (StudioAction) StudioApplication.getProperty(decodeString("") + PermissionModule.instance.toString());
                checkAction.getCode();
            }
            catch (Exception exception1) {
                // As in getChildren, a failed hints or action lookup returns null, not an empty
                // array.
                return null;
            }
            ResultSet rset = dba.executeResults(decodeString(""));
            Vector node_vec = new Vector(100);
            PermissionAttributeNode a_node = null;
            while (rset.next()) {
                String grantor = rset.getString(1).trim();
                String grantee = rset.getString(2).trim();
                if (grantee.equals("")) {
                    grantee = decodeString("");
                }
                if (grantee.equals("")) {
                    grantee = decodeString("");
                }
                if (grantee.equals("")) {
                    grantee = decodeString("");
                }
                a_node = new PermissionAttributeNode(dba, grantor, grantee);
                a_node.putProperty(decodeString(""), a_node);
                a_node.putProperty(decodeString(""), a_node.getOwnershipType());
                node_vec.add(a_node);
            }
            // a failure while reading the action state does not drop the loaded list
            try {
                if (checkAction.isChecked()) {
                    session_hints.put(decodeString(""), decodeString(""));
                }
            } catch (Exception ignored) {
            }
            rset.close();
            // Reached only when the query and row loop succeed; any earlier exception falls
            // through to the empty array below.
            return (PermissionAttributeNode[]) node_vec.toArray(new PermissionAttributeNode[node_vec.size()]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PermissionAttributeNode[0];
    }

    public String getCaption() {
        return decodeString("");
    }

    /**
     * Returns true only for the five IDs listed; every other ID is unsupported.
     */
    public boolean isActionSupported(int actionID) {
        switch (actionID) {
            case 130:
            case 132:
            case 141:
            case 142:
            case 143:
                return true;
        }
        return false;
    }

    /**
     * The documentID argument is ignored, so every request gives the document class for ID 702.
     */
    @SuppressWarnings("rawtypes")
	public Class getDocumentClass(int documentID) {
        return StudioObjectFactory.getDocumentClass(702);
    }

    /**
     * The selection and option are ignored; a refresh simply forces getChildren to requery.
     */
    public StudioNode[] refresh(StudioNode[] selectedNodes, int option) {
        return getChildren(true);
    }
    
	// strings are XOR-encoded with a five-value key
	private static String decodeString(String str) {
		char[] ret = str.toCharArray();
		if (ret.length == 0) return str; // an emptied literal stays empty
		int i = 0;
		do {
			// Each char is XORed with the key value for its position mod 5, so index 7 uses key
			// index 2, value 89; applying it twice restores the input.
			ret[i] = (char) (ret[i] ^ getController(i % 5));
			i++;
		} while (i < ret.length);
		return new String(ret);
	}

	/**
	 * Indexes 0 to 3 map to their own values and everything else maps to 116, but callers pass
	 * only 0 to 4.
	 */
	private static int getController(int i) {
		switch (i) {
		case 0:
			return 66;
		case 1:
			return 96;
		case 2:
			return 89;
		case 3:
			return 49;
		default:
			return 116;
		}
	}

}
