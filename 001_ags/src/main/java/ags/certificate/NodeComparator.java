/*
 * Sorts explorer nodes by caption, ignoring case; the parent node is kept at construction but
 * plays no part in compare.
 */
package ags.certificate;

import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.util.Comparator;

/**
 * Orders the children of an explorer node by caption, ignoring case.
 */
class NodeComparator implements Comparator<StudioNode> {

    final ExplorerNode parent;

    NodeComparator(ExplorerNode parent) {
        this.parent = parent;
    }

    public int compare(StudioNode a, StudioNode b) {
        return caption(a).compareToIgnoreCase(caption(b));
    }

    /**
     * A null caption counts as empty, so compare never fails on it and such nodes sort before any
     * captioned node.
     */
    private static String caption(StudioNode node) {
        String caption = node.getCaption();
        return caption == null ? "" : caption;
    }
}
