/*
 * Serves a folder node's children to the explorer without any stored condition. isFilterSet is
 * always false, the SQL condition is always empty and initializeFilter loads nothing.
 * getAllNodeObjects asks the parent for its children each time, and getMatchingNodesByName scans
 * that result for a whole-name match, ignoring case.
 */
package com.alvino.ifxstudio.util;

import java.util.ArrayList;
import java.util.List;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;

/**
 * The filter of a folder node: its objects, or those of a name. No name condition is stored,
 * so no filter is set.
 */
public class InformixStudioNodeFilter implements StudioNodeFilter {

    private final StudioNode parent;

    public InformixStudioNodeFilter(StudioNode parent) {
        this.parent = parent;
    }

    /** Reads the stored condition of the node; there is none. */
    public void initializeFilter() {
    }

    public boolean isFilterSet() {
        return false;
    }

    /** The condition as SQL; empty when none is set. */
    public String toSqlString() {
        return "";
    }

    public boolean isPersistentFilter() {
        return true;
    }

    /** The node's objects, loaded anew. */
    public StudioNode[] getAllNodeObjects() {
        // Passes true to getChildren; a null result becomes an empty array, so callers can loop
        // over it without a check.
        StudioNode[] nodes = parent.getChildren(true);
        return nodes == null ? new StudioNode[0] : nodes;
    }

    /** The node's objects of that name, case ignored. */
    public StudioNode[] getMatchingNodesByName(String name) {
        List<StudioNode> matches = new ArrayList<StudioNode>();
        for (StudioNode node : getAllNodeObjects()) {
            // Unnamed nodes are skipped, and only a whole-name match counts, not a prefix. Each
            // call fetches the children again through getAllNodeObjects.
            if (node.getName() != null && node.getName().equalsIgnoreCase(name)) {
                matches.add(node);
            }
        }
        return matches.toArray(new StudioNode[0]);
    }

    public String toString() {
        return toSqlString();
    }
}
