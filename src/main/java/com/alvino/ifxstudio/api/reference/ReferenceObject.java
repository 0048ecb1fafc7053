/*
 * Wraps a DatabaseObject as a graph node; ReferenceTools reads getObject from each link end to
 * compare nodes.
 */
package com.alvino.ifxstudio.api.reference;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A database object as a node of a reference graph.
 */
public interface ReferenceObject {

    DatabaseObject getObject();

    /** Orders reference objects; 0 when both stand for the same object. */
    int compare(ReferenceObject other);
}
