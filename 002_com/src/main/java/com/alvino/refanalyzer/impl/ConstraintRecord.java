/*
 * Turns one row of the references query into the fields the loader keeps, through its constructor
 * alone.
 */
package com.alvino.refanalyzer.impl;

/**
 * A row of the references query: a constraint of a table and the table and index it refers to.
 * The loader takes the referenced table (id, name, owner) and its index as the referenced key.
 */
class ConstraintRecord {
    int constraintId;
    int refConstraintId;
    int objectId;
    String deleteRule;
    String name;
    String indexName;
    String refTableName;
    String refTableOwner;

    /**
     * Stores id as both constraintId and refConstraintId, and parentIndexName as both name and
     * indexName; tableId, type, indexName, parentIndexOwner, tableName and owner are taken but not
     * stored.
     */
    ConstraintRecord(int id, int tableId, String deleteRule, String type, String indexName, int parentId,
            String parentIndexName, String parentIndexOwner, String tableName, String owner, String parentName,
            String parentOwner) {
        this.constraintId = id;
        this.refConstraintId = id;
        this.objectId = parentId;
        this.deleteRule = deleteRule;
        this.name = parentIndexName;
        this.indexName = parentIndexName;
        this.refTableName = parentName;
        this.refTableOwner = parentOwner;
    }
}
