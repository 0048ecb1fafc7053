/*
 * Explorer node for one database of a session. It wraps a new InformixAccessor bound to that
 * database name and has no parent. Its children are a fixed set of folder nodes, one per object
 * type, built on first request and kept. Its single custom action opens a query manager on the
 * node's accessor and database.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.DefaultQueryManager;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * A database of a server (type 10): the folders of its tables, views, procedures,
 * functions and synonyms. Its action opens a query window on it.
 */
public class DatabaseNode extends BasicDatabaseObject {

    /**
     * Folder order as shown in the explorer; each entry becomes one ObjectFolderNode type.
     */
    private static final int[] FOLDER_TYPES = { 1, 4, 2, 3, 12 };

    /**
     * The code is allocated once at class initialization and shared by every DatabaseNode;
     * performCustomAction matches on it.
     */
    static final StudioAction QUERY = new StudioAction(ActionPool.newCode("db.query"), "SQL query",
            "Open a query window on the database", ActionPool.ACTION_GROUP_NONE, null, null);

    public DatabaseNode(DatabaseSession session, String database) {
        super(new InformixAccessor(session, database), null, database);
    }

    public int getType() {
        return 10;
    }

    public String getTypeDescription() {
        return InformixObject.typeDescription(10);
    }

    public String getSpecification() {
        // For example, database "stores" on server "srv1" gives "stores@srv1".
        return name + "@" + accessor.getSession().getServerName();
    }

    public boolean allowsChildren() {
        return true;
    }

    public StudioNode[] getChildren(boolean load) {
        // Children are built once and cached in the inherited field, so the load flag has no
        // effect and later calls return the same array.
        if (children == null) {
            children = new StudioNode[FOLDER_TYPES.length];
            for (int i = 0; i < FOLDER_TYPES.length; i++) {
                children[i] = new ObjectFolderNode(accessor, FOLDER_TYPES[i]);
            }
        }
        return children;
    }

    public StudioAction[] getCustomActions() {
        return new StudioAction[] { QUERY };
    }

    public int performCustomAction(CustomActionEvent event) {
        // Codes other than QUERY are declined with 0.
        if (event.getActionCode() != QUERY.getCode()) {
            return 0;
        }
        // The query manager starts with empty text and this node's database name.
        DefaultQueryManager.createDefaultQueryManager(event.getWorkspace(), accessor, "", name);
        return 1;
    }
}
