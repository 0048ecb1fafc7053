/*
 * A read-only storage description: the strategy, the fragments, the SQL text in a chosen style,
 * and further values by key.
 */
package com.alvino.ifxstudio.api.tableeditor;

/**
 * Where a table, an index or a column is stored: its fragmentation strategy and fragments.
 */
public interface StorageOptions {

    String getSQLDescription(int style);

    /** The fragmentation strategy. */
    String getType();

    StorageOptionFragment[] getStorageOptionFragments();

    Object getProperty(Object key);
}
