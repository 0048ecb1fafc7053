/*
 * Groups the objects of one type under a database in the explorer. It loads them through
 * InformixAccessor.getObjects when first asked and again on refresh. The accessor given must be an
 * InformixAccessor, because getChildren casts it.
 */
package com.alvino.ifxstudio.informix;

import java.sql.SQLException;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import com.alvino.ifxstudio.util.NarrowOptionPane;

/**
 * The folder of a database's objects of one type; its type is 100 + the objects' type. An
 * error while listing them is shown, and the folder is then empty.
 */
public class ObjectFolderNode extends BasicDatabaseObject {

    private final int objectType;

    public ObjectFolderNode(DatabaseAccessor accessor, int objectType) {
        super(accessor, null, caption(objectType));
        this.objectType = objectType;
        filter = new InformixStudioNodeFilter(this);
    }

    private static String caption(int type) {
        String description = InformixObject.typeDescription(type);
        // Makes the plural of the type description: "Table" gives "Tables", and a description
        // ending in y would end in "ies" instead.
        return description.endsWith("y") ? description.substring(0, description.length() - 1) + "ies" : description + "s";
    }

    public int getType() {
        return 100 + objectType;
    }

    public String getTypeDescription() {
        return "Folder";
    }

    public String getSpecification() {
        // Joins database and caption, for example "stores:Tables"; a null database prints as
        // "null".
        return getDatabase() + ":" + name;
    }

    public boolean allowsChildren() {
        return true;
    }

    public StudioNode[] getChildren(boolean load) {
        // The list is cached after the first load; load=true, which refresh also passes, forces a
        // new query.
        if (children == null || load) {
            try {
                children = ((InformixAccessor) accessor).getObjects(objectType);
            } catch (SQLException e) {
                NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(),
                        accessor.getDriver().formatError(e));
                // After the error is shown the folder keeps an empty array, so later calls without
                // load neither query again nor repeat the error.
                children = new StudioNode[0];
            }
        }
        return children;
    }

    public StudioNode[] refresh(StudioNode[] children, int flags) {
        return getChildren(true);
    }
}
