/*
 * A plain holder of what a foreign key points at, with no behaviour of its own.
 */
package com.alvino.refanalyzer.impl;

/** What a foreign key refers to: the referenced table and its key, and the delete rule. */
class ConstraintRef {
    int refConstraintId;
    int constraintId;
    int objectId;
    String deleteRule;
    String refTableName;
    String refTableOwner;
}
