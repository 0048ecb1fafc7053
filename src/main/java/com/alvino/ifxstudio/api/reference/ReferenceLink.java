/*
 * A directed edge between two reference objects, with its syntax context, column, kind and name,
 * and free per-link properties by key; matches and the two compare methods let callers test and
 * order links.
 */
package com.alvino.ifxstudio.api.reference;

/**
 * An edge of a reference graph: the source object refers to the target object.
 * A group link holds the single links between the same two objects as its children.
 */
public interface ReferenceLink {

    ReferenceObject getSource();

    ReferenceObject getTarget();

    ReferenceContext getSyntaxContext();

    boolean isBroken();

    String getColumnName();

    int getLinkType();

    String getLinkName();

    ReferenceLink[] getChildren();

    void setProperty(Object key, Object value);

    Object getProperty(Object key);

    boolean matches(ReferenceLink link);

    int compareEndpoints(ReferenceLink link);

    int compareLink(ReferenceLink link);
}
