/*
 * A constraint model tied to its table. It can hold a TEIndex and an expression, and a foreign key
 * links to the TEConstraint it refers to and reports its delete-cascade flag.
 */
package com.alvino.ifxstudio.api.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A constraint of a table: primary key, unique, foreign key (with the constraint it refers to)
 * or check (with its expression).
 */
public interface TEConstraint {

    String getName();

    String getOwner();

    String getType();

    int getId();

    DatabaseObject getTable();

    TEIndex getIndex();

    void setIndex(TEIndex index);

    String getExpression();

    void setExpression(String expression);

    TEConstraint getRefConstraint();

    void setRefConstraint(TEConstraint constraint);

    boolean getDeleteCascade();
}
