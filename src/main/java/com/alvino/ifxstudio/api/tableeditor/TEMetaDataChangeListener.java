package com.alvino.ifxstudio.api.tableeditor;

/**
 * Is told about changes of a table's metadata.
 */
public interface TEMetaDataChangeListener {
}
