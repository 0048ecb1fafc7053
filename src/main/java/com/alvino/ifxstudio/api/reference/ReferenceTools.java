/*
 * Orders database objects so that each one follows the objects it reaches through a reference
 * graph's links. toposort builds a reachability matrix with refersTo, then places one node per
 * round, always the first node not waiting on an unplaced one. On each round it checks whether the
 * graph was cancelled and reports the step to the listener. same decides whether a link end is a
 * given object.
 */
package com.alvino.ifxstudio.api.reference;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Orders database objects by a reference graph.
 */
public class ReferenceTools {

    /** Key of settings: the property of each object that gets its place in the order (an Integer). */
    public static final String ORDER_PROPERTY = "orderProperty";

    private ReferenceTools() {
    }

    /**
     * Sorts nodes in place so that each comes after the nodes it refers to, directly or through
     * other objects of the graph; nodes in a cycle keep their order among themselves. With
     * ORDER_PROPERTY in settings, each node gets its place under that property. The callback
     * hears each step; owner is the searcher it is told of.
     */
    public static DatabaseObject[] toposort(ReferenceGraph graph, DatabaseObject[] nodes, Map settings,
            ReferenceAnalyzerListener callback, Object owner) throws ReferenceAnalyzerException {
        // Callbacks receive the owner only when it is an analyzer, and null otherwise.
        ReferenceAnalyzer searcher = owner instanceof ReferenceAnalyzer ? (ReferenceAnalyzer) owner : null;
        // Without a graph there are no links, so no node waits and the nodes keep their given
        // order.
        ReferenceLink[] links = graph == null ? new ReferenceLink[0] : graph.getLinks();
        int n = nodes.length;
        // before[i][j] holds when i reaches j through one or more links; each of the n times n
        // pairs runs its own search with a fresh seen list. With links A to B and B to C,
        // before[A][C] is true through B.
        boolean[][] before = new boolean[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                before[i][j] = i != j && refersTo(links, nodes[i], nodes[j], new ArrayList<Object>());
            }
        }
        List<DatabaseObject> sorted = new ArrayList<DatabaseObject>();
        boolean[] placed = new boolean[n];
        // Each round places exactly one node, so the loop runs n times. For [A, B, C] with A to B
        // and B to C: A and B wait, so C is placed; then A waits on B and B is placed; then A,
        // giving [C, B, A] and progress 1/3, 2/3, 3/3.
        while (sorted.size() < n) {
            // This runs before every placement, and nodes is written only after the loop, so a
            // cancel leaves the input array unchanged.
            if (graph != null && graph.isCancelled()) {
                throw new ReferenceAnalyzerException("cancelled");
            }
            int next = -1;
            for (int i = 0; i < n && next < 0; i++) {
                if (!placed[i] && !waits(before, placed, i)) {
                    next = i;
                }
            }
            // When every unplaced node waits, the first unplaced one is placed anyway. The
            // callback hears of it through referenceSearchError; an answer of false ends the sort
            // with an exception, while true, or having no callback, goes on.
            if (next < 0) {
                for (next = 0; placed[next]; next++) {
                }
                if (callback != null && !callback.referenceSearchError(searcher, nodes[next],
                        new ReferenceAnalyzerException(String.valueOf(nodes[next])))) {
                    throw new ReferenceAnalyzerException(String.valueOf(nodes[next]));
                }
            }
            placed[next] = true;
            sorted.add(nodes[next]);
            if (callback != null) {
                callback.referenceSearchProgress(searcher, graph, sorted.size(), n);
            }
        }
        // The value stored under ORDER_PROPERTY in settings is the property key; in the example
        // above C gets 0, B gets 1 and A gets 2.
        Object key = settings == null ? null : settings.get(ORDER_PROPERTY);
        for (int i = 0; i < n; i++) {
            nodes[i] = sorted.get(i);
            if (key != null) {
                nodes[i].putProperty(key, Integer.valueOf(i));
            }
        }
        // Returns the same array it was given, now reordered.
        return nodes;
    }

    /** Whether node i still refers to a node not placed (other than one it is in a cycle with). */
    private static boolean waits(boolean[][] before, boolean[] placed, int i) {
        for (int j = 0; j < placed.length; j++) {
            if (!placed[j] && before[i][j] && !before[j][i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth-first from from, along the links whose source is from. Links from an object
     * to itself are skipped. seen is shared through the recursion, so each object is expanded once
     * per search and cycles end.
     */
    private static boolean refersTo(ReferenceLink[] links, DatabaseObject from, DatabaseObject to, List<Object> seen) {
        seen.add(from);
        for (int i = 0; i < links.length; i++) {
            DatabaseObject source = links[i].getSource().getObject();
            DatabaseObject target = links[i].getTarget().getObject();
            if (!same(source, from) || same(target, from)) {
                continue;
            }
            if (same(target, to)) {
                return true;
            }
            boolean known = false;
            for (int k = 0; k < seen.size(); k++) {
                known |= same((DatabaseObject) seen.get(k), target);
            }
            if (!known && refersTo(links, target, to, seen)) {
                return true;
            }
        }
        return false;
    }

    /** The same object: same type, owner, name and database. */
    public static boolean same(DatabaseObject a, DatabaseObject b) {
        if (a == b) {
            return true;
        }
        // Names and owners compare case-insensitively, and a null database on either side matches
        // any database: with equal type and owner, ORDERS with no database is the same as Orders
        // in any database.
        return a != null && b != null && a.getType() == b.getType()
            && String.valueOf(a.getName()).equalsIgnoreCase(String.valueOf(b.getName()))
            && String.valueOf(a.getOwner()).equalsIgnoreCase(String.valueOf(b.getOwner()))
            && (a.getDatabase() == null || b.getDatabase() == null || a.getDatabase().equalsIgnoreCase(b.getDatabase()));
    }
}
