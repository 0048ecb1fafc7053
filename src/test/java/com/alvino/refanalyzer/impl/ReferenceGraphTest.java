/*
 * Builds a reference graph over items and custview with ReferenceAnalyzer2, checks its links in
 * order, then saves the graph to a file and loads it back. links writes each link as
 * source>target:offset, taking the offset from the SyntaxContext cast. One string therefore covers
 * the names, the order of the links and where each reference sits in the source text.
 */
package com.alvino.refanalyzer.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceLink;

/** The graph of the stand-in's items, built by the registered engine, saved to XML through its parts' serializers. */
class ReferenceGraphTest {

    static String links(ReferenceGraph graph) {
        StringBuilder text = new StringBuilder();
        for (ReferenceLink l : graph.getLinks()) {
            text.append(l.getSource().getObject().getName()).append('>').append(l.getTarget().getObject().getName())
                .append(':').append(((SyntaxContext) l.getSyntaxContext()).offset).append(' ');
        }
        return text.toString();
    }

    @Test
    void graphOfItemsFollowsForeignKeysAndViewTextAndIsSaved() throws Exception {
        StandIn.profile("graph", "informix");
        DatabaseAccessor accessor = ConnectionManager.connect("graph", null, 1).createAccessor("stores");
        DatabaseObject items = accessor.findTable("items", null, null);
        DatabaseObject view = accessor.findTable("custview", null, null);
        ReferenceAnalyzer engine = new ReferenceAnalyzer2();
        // Starting from items and custview, the graph also reaches orders and then customer
        // through the foreign keys.
        ReferenceGraph graph = engine.analyze(new DatabaseObject[] {items, view}, 4, null);
        // The foreign-key links carry offset 0, while the view's link carries the position of
        // "informix.customer" in the view's own syntax text, which is computed here from that same
        // text.
        assertEquals("items>orders:0 custview>customer:" + view.getSyntax(1, 0).indexOf("informix.customer") + " orders>customer:0 ",
            links(graph));
        assertFalse(graph.isCancelled());
        // saved through the parts' serializers: their tags are hidden (empty), so the file keeps only the lists and
        // the objects' texts, and nothing is read back
        File file = Files.createTempFile("graph", ".xml").toFile();
        engine.saveGraph(graph, file);
        // The saved file must contain the view's whole syntax text.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains(view.getSyntax(1, 0)));
        ReferenceGraph back = engine.loadGraph(file);
        assertEquals(0, back.getObjects().length + back.getLinks().length);
    }
}
