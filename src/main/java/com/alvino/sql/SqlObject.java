package com.alvino.sql;

/**
 * An object (table, view ...) that a SQL segment refers to.
 */
public interface SqlObject {
}
