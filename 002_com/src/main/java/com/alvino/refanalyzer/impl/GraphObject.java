/*
 * Wraps a database object so the graph can order and print it; compare combines the two keys,
 * going to the database only when type, owner and name tie.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceObject;

/**
 * A database object as a node of the analysis' graph: first key its type, owner and name,
 * second key its database.
 */
class GraphObject implements ReferenceObject, GraphNode {
    final DatabaseObject object;

    GraphObject(DatabaseObject object) {
        this.object = object;
    }

    public DatabaseObject getObject() {
        return object;
    }

    /**
     * Casts the other side to GraphObject, so both sides must come from this class.
     */
    public int compare(ReferenceObject other) {
        GraphObject o = (GraphObject) other;
        int r = compareFirstKey(o);
        return r != 0 ? r : compareSecondKey(o);
    }

    public int compareFirstKey(GraphNode other) {
        DatabaseObject o = ((GraphObject) other).object;
        int r = object.getType() - o.getType();
        if (r == 0) {
            r = text(object.getOwner()).compareTo(text(o.getOwner()));
        }
        return r != 0 ? r : text(object.getName()).compareTo(text(o.getName()));
    }

    public int compareSecondKey(GraphNode other) {
        return text(object.getDatabase()).compareTo(text(((GraphObject) other).object.getDatabase()));
    }

    /**
     * A null part counts as no text, and case and surrounding blanks are ignored, so " Orders"
     * compares equal to "orders".
     */
    private static String text(String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    public String toString() {
        return String.valueOf(object);
    }
}
