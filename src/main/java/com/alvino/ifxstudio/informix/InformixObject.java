/*
 * Represents one catalogued database object and resolves the details it does not hold. The id is
 * fetched from the accessor on first need. The creating text comes from InformixAccessor and then
 * passes through each matching extension. The specification gets the database name in front.
 * typeDescription is shared with ObjectFolderNode, which builds its folder captions from it.
 */
package com.alvino.ifxstudio.informix;

import java.sql.SQLException;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObjectExtension;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

/**
 * A table (1), procedure (2), function (3), view (4), trigger (7) or synonym (12) of a
 * database. It opens in an ObjectDocument, for its text or its properties.
 */
public class InformixObject extends BasicDatabaseObject {

    private final int type;
    /**
     * Not final: 0 means not yet known, and getID replaces it with the accessor's answer.
     */
    private int id;

    public InformixObject(int type, DatabaseAccessor accessor, String name, String owner, int id) {
        super(accessor, owner, name);
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public int getID() {
        // With no accessor, or when the lookup itself returns 0, the id stays 0, and the lookup
        // runs again on the next call.
        if (id == 0 && accessor != null) {
            id = accessor.getObjectId(this);
        }
        return id;
    }

    public String getTypeDescription() {
        return typeDescription(type);
    }

    static String typeDescription(int type) {
        switch (type) {
            case 1:
                return "Table";
            case 2:
                return "Procedure";
            case 3:
                return "Function";
            case 4:
                return "View";
            case 7:
                return "Trigger";
            case 10:
                return "Database";
            case 12:
                return "Synonym";
            default:
                return "Object";
        }
    }

    public String getSpecification() {
        String database = getDatabase();
        // A database "stores" puts "stores:" before the base specification; with no database the
        // base specification stands alone.
        return (database == null ? "" : database + ":") + super.getSpecification();
    }

    /**
     * kind 1: the text that creates the object, as stored in the catalog; the matching
     * database object extensions may change it.
     */
    public String getSyntax(int kind, int context) throws SQLException {
        // Other kinds start from null, so only extensions can supply their text. Each extension
        // receives the previous one's result, so the order of the matching extensions decides the
        // outcome.
        String text = kind == 1 ? InformixAccessor.getStoredText(this) : null;
        for (DatabaseObjectExtension extension : ExtensionManager.matchDatabaseObjectExtensions(this)) {
            text = extension.getSyntax(this, text, kind, context);
        }
        return text;
    }

    public boolean isActionSupported(int code) {
        return code == ActionPool.OBJECT_OPEN || code == ActionPool.OBJECT_PROPERTIES;
    }

    public Class getDocumentClass(int code) {
        // Open and properties both use ObjectDocument, which tells them apart by the action code
        // passed to loadObject.
        return isActionSupported(code) ? ObjectDocument.class : null;
    }
}
