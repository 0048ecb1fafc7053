package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * An object of a database shown in the explorer (table, view, procedure, ...).
 */
public interface DatabaseObject extends StudioNode {

    int getType();
}
