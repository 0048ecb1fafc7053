/*
 * The loading code shares one mutable record: the counters move through tick, advance and the
 * analyzer's reportProgress, and a cancel shows up as an InterruptedException at the next
 * checkCancelled.
 */
package com.alvino.refanalyzer.impl;

import java.util.HashMap;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * The state of a metadata load: the database, how the catalog is queried, the tables and
 * references read so far and the position reached; cancel() stops it at its next check.
 */
class LoadProgress {
    String database;
    HashMap tablesById;
    HashMap constraintsById;
    int current;
    int maximum;
    int stage;
    boolean qualified;
    boolean filter;
    boolean schema;
    boolean cancelled;

    LoadProgress(String database) {
        this.database = database;
    }

    /** Whether tables are named with their owners. */
    boolean isQualified() {
        return qualified;
    }

    boolean hasFilter() {
        return filter;
    }

    boolean hasSchema() {
        return schema;
    }

    int getStage() {
        return stage;
    }

    void tick() {
        current++;
    }

    /** Moves the position to that part of the maximum, never back. */
    void advance(double part) {
        // Example: maximum 200 and part 0.25 give 50, while a current of 70 stays at 70.
        current = Math.max(current, (int) (maximum * part));
    }

    void cancel() {
        cancelled = true;
    }

    /**
     * This only throws; work stops just where a caller makes the check.
     */
    void checkCancelled() throws InterruptedException {
        if (cancelled) {
            throw new InterruptedException();
        }
    }

    /** The key of a table among the loaded ones: database:owner.name. */
    static String keyOf(DatabaseObject dbo) {
        // The parts are plainly concatenated, so a null part shows as "null"; example
        // "db:joe.orders".
        return dbo.getDatabase() + ":" + dbo.getOwner() + "." + dbo.getName();
    }
}
