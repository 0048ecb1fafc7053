package com.alvino.ifxstudio.api.db;

/**
 * A listener of an accessor's database.
 */
public interface DatabaseListener {
}
