/*
 * Holds the objects and links of a reference graph in insertion order and tells registered
 * listeners of each change. add and addLink refuse duplicates found by linear scans, and fire an
 * event only when something new is stored; announce fires a step count. fire calls the listeners
 * in registration order on the caller's thread.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceGraphListener;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;

import java.util.Vector;

/**
 * The reference graph of an analysis; cancelled is set when the analysis was cancelled while
 * the graph grew. Its listeners hear each object (event type 1) and link (type 2) added, and the
 * number of steps announced (a negative type).
 */
class AnalysisGraph implements ReferenceGraph {
    boolean cancelled;
    final Vector objects = new Vector();
    final Vector links = new Vector();
    final Vector listeners = new Vector();

    /**
     * Builds a temporary GraphObject as the key and compares with compare, so two objects are the
     * same when compare returns 0; the cost grows with the number of objects.
     */
    GraphObject find(DatabaseObject object) {
        GraphObject key = new GraphObject(object);
        for (int i = 0; i < objects.size(); i++) {
            if (((GraphObject) objects.get(i)).compare(key) == 0) {
                return (GraphObject) objects.get(i);
            }
        }
        return null;
    }

    /** The node of the object, added when the graph does not hold it yet. */
    GraphObject add(DatabaseObject object) {
        // Adding the same object twice returns the first node and fires only once.
        GraphObject node = find(object);
        if (node == null) {
            node = new GraphObject(object);
            objects.add(node);
            fire(new ReferenceGraphEventImpl(this, 1, node));
        }
        return node;
    }

    void addLink(ReferenceLinkNode link) {
        // Scans with matches; when a matching link is already present nothing is stored and no
        // event fires.
        for (int i = 0; i < links.size(); i++) {
            if (((ReferenceLinkNode) links.get(i)).matches(link)) {
                return;
            }
        }
        links.add(link);
        fire(new ReferenceGraphEventImpl(this, 2, link));
    }

    void announce(int steps) {
        // The count is sent negated as the event type, with no object: 5 steps arrive as type -5.
        fire(new ReferenceGraphEventImpl(this, -steps, (ReferenceObject) null));
    }

    private void fire(ReferenceGraphEventImpl event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ReferenceGraphListener) listeners.get(i)).graphChanged(event);
        }
    }

    public ReferenceObject[] getObjects() {
        // Fresh arrays on each call, in insertion order.
        return (ReferenceObject[]) objects.toArray(new ReferenceObject[objects.size()]);
    }

    public ReferenceLink[] getLinks() {
        return (ReferenceLink[]) links.toArray(new ReferenceLink[links.size()]);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
