/*
 * Holds one sysconstraints row (name, owner, type, table and constraint id) and gets its details
 * afterwards through setters. IfxTableMetaData.readConstraint sets the backing index, the check
 * text for type C, and for type R the delete rule and the referenced constraint. getCreateSQL then
 * reads these to write ALTER TABLE ... ADD CONSTRAINT, so which getters return non-null depends on
 * the type.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;

/**
 * A constraint of an Informix table. The type is the catalog's constrtype: P primary key,
 * U unique, R references (foreign key), C check, N not null. The delete rule of a foreign
 * key is the catalog's delrule: C cascades.
 */
public class IfxConstraint implements TEConstraint {

    private final String name;
    private final String owner;
    private final String type;
    private final DatabaseObject table;
    private final int id;
    /**
     * Null when the catalog row names no index; getCreateSQL reads this index's column list for P,
     * U and R constraints.
     */
    private TEIndex index;
    private String expression;
    /**
     * For type R, the referenced constraint as read on the referenced table, which may be this
     * same table.
     */
    private TEConstraint refConstraint;
    private String deleteRule;
    private int status;

    public IfxConstraint(String name, String owner, String type, DatabaseObject table, int id) {
        this.name = name;
        this.owner = owner;
        this.type = type;
        this.table = table;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public DatabaseObject getTable() {
        return table;
    }

    public TEIndex getIndex() {
        return index;
    }

    public void setIndex(TEIndex index) {
        this.index = index;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public TEConstraint getRefConstraint() {
        return refConstraint;
    }

    public void setRefConstraint(TEConstraint refConstraint) {
        this.refConstraint = refConstraint;
    }

    public void setDeleteRule(String deleteRule) {
        this.deleteRule = deleteRule;
    }

    /**
     * Matches delrule without regard to case, and is false while no delete rule was set, as for
     * every constraint other than R.
     */
    public boolean getDeleteCascade() {
        return "C".equalsIgnoreCase(deleteRule);
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
