/*
 * One dbspace entry of a fragmented storage; its expression can be edited, and a remainder
 * fragment is flagged.
 */
package com.alvino.ifxstudio.api.tableeditor;

/**
 * One fragment of a storage: its location (dbspace) and expression.
 */
public interface StorageOptionFragment {

    String getLocation();

    String getExpression();

    void setExpression(String expression);

    boolean isRemainder();
}
