/*
 * Checks GraphHitTest on two overlapping rectangles, one a link item and one a node. A point over
 * one object finds that object, a point over both returns them alternately on repeated calls, and
 * detachNodes removes nodes through their owner.
 */
package com.alvino.newgraph.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alvino.newgraph.core.Graph;
import com.alvino.newgraph.core.GraphItem;
import com.alvino.newgraph.core.GraphNode;

/** Hit-testing cycles through overlapping objects; nodes detached from their graph. */
class GraphHitTestTest {

    static GraphItem item(Shape shape) {
        return () -> shape;
    }

    static GraphNode node(Shape shape, List<GraphNode> graph) {
        return new GraphNode() {
            public Shape getShape() {
                return shape;
            }

            public Graph getOwner() {
                // The owner is a method reference that removes the node from the list, so
                // detaching shows up as the list becoming empty.
                return graph::remove;
            }
        };
    }

    @Test
    void repeatedHitsCycleThroughOverlappingObjects() {
        List<GraphNode> graph = new ArrayList<GraphNode>();
        GraphItem link = item(new Rectangle(0, 0, 10, 10));
        GraphNode node = node(new Rectangle(5, 5, 10, 10), graph);
        List items = Arrays.asList(link);
        List nodes = Arrays.asList(node);
        // (12, 12) lies only inside the node's rectangle, which spans 5 to 15.
        assertSame(node, GraphHitTest.findObjectAt(12, 12, items, nodes));
        // (7, 7) lies inside both rectangles, and successive calls return link, node, then link
        // again.
        assertSame(link, GraphHitTest.findObjectAt(7, 7, items, nodes));
        assertSame(node, GraphHitTest.findObjectAt(7, 7, items, nodes));
        assertSame(link, GraphHitTest.findObjectAt(7, 7, items, nodes));
        // A point outside both rectangles finds nothing.
        assertNull(GraphHitTest.findObjectAt(30, 30, items, nodes));
        graph.add(node);
        GraphHitTest.detachNodes(nodes);
        assertTrue(graph.isEmpty());
    }
}
