/*
 * Node of a segment tree. Each segment has one parent and ordered children, its own text with an
 * offset and length, and the SqlObjects it refers to. getRecursiveReferences gathers those
 * references over the whole subtree, and the two alias maps resolve table names against a default
 * server, database and owner, as names or as objects.
 */
package com.alvino.sql;

import java.io.PrintStream;
import java.util.HashMap;

/**
 * A parsed piece of SQL: a statement or one of its parts, with the objects it refers to.
 */
public interface SqlSegment {

    String getSegmentType();

    SqlSegment getParent();

    void setParent(SqlSegment parent);

    int getChildCount();

    SqlSegment[] getChildren();

    SqlSegment getChild(int index);

    void removeChild(int index);

    void removeChildren();

    SqlObject[] getReferences();

    void setReferences(SqlObject[] references);

    /** The references of this segment and of all its descendants. */
    SqlObject[] getRecursiveReferences();

    String getText();

    void setText(String text);

    int getTextOffset();

    int getTextLength();

    void dump(PrintStream out);

    /** Alias to table name, the names qualified against the given server, database and owner. */
    HashMap getTableAliases(String server, String database, String owner);

    /** Alias to SqlObject, qualified against the given server, database and owner. */
    HashMap getTableAliasesAsObjects(String server, String database, String owner);
}
