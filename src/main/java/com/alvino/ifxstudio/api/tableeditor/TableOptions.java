/*
 * Read-only table options: the first and next extent sizes and the lock mode.
 */
package com.alvino.ifxstudio.api.tableeditor;

/**
 * The extent sizes and lock mode of a table.
 */
public interface TableOptions {

    int getExtSize();

    int getNextSize();

    String getLockMode();
}
