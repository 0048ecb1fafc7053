/*
 * A plain database object tied to an accessor, with a name and an optional owner. It gives the
 * explorer its caption, tooltip and dotted specification, and it reads yes/no and text properties
 * from the node's property store. Its type and catalog id are 0 and it has no syntax; a kind of
 * object changes those. Equality rests on the getters rather than the fields, so it also holds
 * against other DatabaseObject classes.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.SQLException;

import javax.swing.Icon;

import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;

/**
 * A database object of an accessor with an owner and a name. Two are equal when type, name,
 * owner and database are.
 */
public class BasicDatabaseObject extends AbstractStudioNode implements DatabaseObject {

    protected DatabaseAccessor accessor;
    protected String owner;
    protected String name;
    protected InformixStudioNodeFilter filter;
    protected boolean nonpersistentFilterApplied;

    public BasicDatabaseObject(DatabaseAccessor accessor, String owner, String name) {
        this.accessor = accessor;
        this.owner = owner;
        this.name = name;
    }

    public int getType() {
        return 0;
    }

    public String getTypeDescription() {
        return null;
    }

    public DatabaseAccessor getAccessor() {
        return accessor;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getDatabase() {
        // An object with no accessor has no database, and equals then compares that as null.
        return accessor == null ? null : accessor.getDatabase();
    }

    public int getID() {
        return 0;
    }

    public String getCaption() {
        return name;
    }

    public String getSpecification() {
        // With owner "dba" and name "orders" this gives "dba.orders"; with no owner it gives just
        // "orders".
        return owner == null ? name : owner + "." + name;
    }

    public String getTooltip() {
        return getSpecification();
    }

    public Icon getIcon() {
        return getIcon(0);
    }

    public String getSyntax(int kind, int context) throws SQLException {
        return null;
    }

    public boolean getBooleanProperty(String key) {
        // Only a stored Boolean true counts; the text "true" or a missing key gives false.
        return Boolean.TRUE.equals(getProperty(key));
    }

    public String getStringProperty(String key) {
        Object value = getProperty(key);
        // A missing key gives null; any other value gives its toString.
        return value == null ? null : value.toString();
    }

    public StudioNodeFilter getFilter() {
        return filter;
    }

    public boolean isFilterSet() {
        // True only when a filter exists and reports itself set.
        return filter != null && filter.isFilterSet();
    }

    public boolean equals(Object other) {
        if (!(other instanceof DatabaseObject)) {
            return false;
        }
        DatabaseObject o = (DatabaseObject) other;
        // Null names, owners or databases match only each other, so two objects with no owner and
        // no database can still be equal.
        return o.getType() == getType() && same(o.getName(), getName()) && same(o.getOwner(), getOwner())
                && same(o.getDatabase(), getDatabase());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        // Uses only the type and the name, which equal objects share, so equal objects get equal
        // hash codes. For example, type 1 with a null name gives 31.
        return getType() * 31 + (name == null ? 0 : name.hashCode());
    }

    public String toString() {
        String caption = getCaption();
        // Never null, so lists and trees show an object without a caption as empty text.
        return caption == null ? "" : caption;
    }
}
