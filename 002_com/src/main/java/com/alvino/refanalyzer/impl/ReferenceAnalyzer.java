/*
 * analyze walks outward from the given objects one level at a time. Each node of a level is
 * expanded by addReferences, which calls link once for each object the node refers to, and only
 * targets that grew the graph form the next level. The graph, the listener and the LoadProgress
 * are instance state replaced on every analyze, and a ProgressListener on the graph passes
 * progress back through reportProgress. saveGraph writes the accessor first, then objects, views
 * and links, and loadGraph relies on that layout.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerException;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerListener;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.sqlparse.ObjectReference;
import com.alvino.sqlparse.SqlParser;
import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * The reference analysis engine: the graph of database objects and of what each refers to
 * (a table the tables of its foreign keys and its triggers; a view, routine, trigger or synonym
 * the objects that SqlParser finds in its text), followed a number of steps deep, with progress
 * and cancel; the graph saved to and read from XML.
 */
public class ReferenceAnalyzer implements com.alvino.ifxstudio.api.reference.ReferenceAnalyzer {

    /** Link types: a foreign key, a name in the text, a trigger of the table. */
    static final int FOREIGN_KEY = 1;
    static final int TEXT = 2;
    static final int TRIGGER = 3;

    /**
     * Replaced by every analyze; it starts with a null database so that cancel has something to
     * mark before the first analysis.
     */
    LoadProgress progress = new LoadProgress(null);
    private AnalysisGraph graph;
    private ReferenceAnalyzerListener listener;

    /** Sets the position the progress shows and tells the listener. */
    void reportProgress(LoadProgress progress, int step, int max) {
        progress.current = step;
        progress.maximum = max;
        if (listener != null) {
            listener.referenceSearchProgress(this, graph, step, max);
        }
    }

    /**
     * This is not synchronized, so it can run while analyze holds the lock; it marks the
     * LoadProgress of the current analysis.
     */
    public void cancel() {
        progress.cancel();
    }

    /**
     * Being synchronized, analyses on one instance run one after another. Depth counts expansion
     * steps: depth 0 returns only the starting objects, and depth 2 adds what they refer to and
     * what those refer to.
     */
    public synchronized ReferenceGraph analyze(DatabaseObject[] objects, int depth, ReferenceAnalyzerListener listener)
            throws ReferenceAnalyzerException {
        this.listener = listener;
        graph = new AnalysisGraph();
        progress = new LoadProgress(objects.length > 0 ? objects[0].getDatabase() : null);
        graph.listeners.add(new ProgressListener(this));
        // The expected amount of work: 3 objects at depth 2 announce 6, and depth 0 still
        // announces 3.
        graph.announce(objects.length * Math.max(depth, 1));
        Vector level = new Vector();
        for (int i = 0; i < objects.length; i++) {
            level.add(graph.add(objects[i]));
        }
        // The walk also stops early when a step queues nothing, meaning no target in it grew the
        // graph.
        for (int step = 0; step < depth && !level.isEmpty() && !graph.cancelled; step++) {
            Vector next = new Vector();
            for (int i = 0; i < level.size() && !graph.cancelled; i++) {
                GraphObject node = (GraphObject) level.get(i);
                if (listener != null) {
                    listener.referenceSearchProgressText(this, graph, String.valueOf(node));
                }
                try {
                    // A failing node is reported with its message only; a listener that returns
                    // true lets the walk go on with the next node, and otherwise the exception
                    // ends analyze.
                    addReferences(node, next);
                } catch (Exception e) {
                    ReferenceAnalyzerException error = new ReferenceAnalyzerException(e.getMessage());
                    if (listener == null || !listener.referenceSearchError(this, node.object, error)) {
                        throw error;
                    }
                }
            }
            level = next;
        }
        // A final report with the position reached, so the listener sees the end state even after
        // an early stop.
        reportProgress(progress, progress.current, progress.maximum);
        return graph;
    }

    /** Adds the links of the node; the objects new to the graph go to next. */
    private void addReferences(GraphObject node, Vector next) throws Exception {
        DatabaseObject object = node.object;
        DatabaseAccessor accessor = object.getAccessor();
        if (object.getType() == 1) {
            TETableMetaData meta = accessor.getTableMetaData(object);
            TEConstraint[] constraints = meta.getConstraintList();
            for (int i = 0; i < constraints.length; i++) {
                TEConstraint ref = constraints[i].getRefConstraint();
                // A constraint with no referenced constraint, or one without a table, gives no
                // link; the link takes the local constraint's name.
                if (ref != null && ref.getTable() != null) {
                    link(node, ref.getTable(), FOREIGN_KEY, constraints[i].getName(), null, next);
                }
            }
            DatabaseObject[] triggers = accessor.getTriggers(object);
            for (int i = 0; triggers != null && i < triggers.length; i++) {
                link(node, triggers[i], TRIGGER, null, null, next);
            }
            return;
        }
        String text = object.getSyntax(1, 0);
        // An object without text has no links; parse would throw on null.
        if (text == null) {
            return;
        }
        ObjectReference[] refs = SqlParser.parse(text).getReferences();
        for (int i = 0; i < refs.length; i++) {
            // Temporary tables that the same text creates, and names the accessor cannot resolve,
            // give no link.
            DatabaseObject target = refs[i].isExcluded() ? null : resolve(accessor, refs[i]);
            if (target != null) {
                // The name's offset and length in the text travel with the link.
                SyntaxContext context = new SyntaxContext();
                context.offset = refs[i].getOffset();
                context.length = refs[i].getLength();
                link(node, target, TEXT, null, context, next);
            }
        }
    }

    /**
     * A growth of graph.objects during graph.add is what marks the target as new and queues it in
     * next.
     */
    private void link(GraphObject node, DatabaseObject target, int type, String name, SyntaxContext context, Vector next) {
        int before = graph.objects.size();
        GraphObject end = graph.add(target);
        // A reference from an object to itself, such as a routine calling itself, adds no link.
        if (end == node) {
            return;
        }
        if (graph.objects.size() > before) {
            next.add(end);
        }
        ReferenceLinkNode link = new ReferenceLinkNode(node, end, type);
        link.setLinkName(name);
        // Links without a text position get an empty context (offset 0, length 0) rather than
        // null.
        link.syntaxContext = context != null ? context : new SyntaxContext();
        graph.addLink(link);
    }

    /** The object a name in a text stands for: a table, view or synonym, or a routine; null when none. */
    private static DatabaseObject resolve(DatabaseAccessor accessor, ObjectReference ref) throws Exception {
        // Every type except 2 and 13 goes to findTable; the database of the name is passed only on
        // this path.
        if (ref.getType() != 2 && ref.getType() != 13) {
            return accessor.findTable(ref.getName(), ref.getOwner(), ref.getDatabase());
        }
        DatabaseObject[] routines = accessor.getProcedures();
        // Routines are found by scanning getProcedures: names compare without case, the owner
        // counts only when the text gave one, and the first match wins.
        for (int i = 0; i < routines.length; i++) {
            if (routines[i].getName().equalsIgnoreCase(ref.getName())
                    && (ref.getOwner() == null || ref.getOwner().equalsIgnoreCase(routines[i].getOwner()))) {
                return routines[i];
            }
        }
        return null;
    }

    /**
     * Writes the graph through its parts' own serializers: the accessor of its objects
     * (LazyAccessor), the objects (ViewReference for views, TableReference for the others) and
     * the links (ReferenceLinkNode), in lists of the graph's own.
     */
    public void saveGraph(ReferenceGraph graph, File file) throws IOException {
        AxmlDocument document = new AxmlDocument();
        AxmlNode root = document.createRoot("graph");
        ReferenceObject[] objects = graph.getObjects();
        Vector list = new Vector();
        for (int i = 0; i < objects.length; i++) {
            list.add(objects[i]);
        }
        // Sorting by type, owner and name gives the file a fixed order, and the first sorted
        // object's accessor is saved for all.
        Collections.sort(list, new FirstKeyComparator(this));
        // When written, the accessor node is the root's first child, which is where loadGraph
        // looks for it; an empty graph writes none.
        if (!list.isEmpty()) {
            new LazyAccessor(((ReferenceObject) list.get(0)).getObject().getAccessor()).createXML(root);
        }
        AxmlNode objectsNode = root.addNode("objects");
        AxmlNode viewsNode = root.addNode("views");
        for (int i = 0; i < list.size(); i++) {
            DatabaseObject object = ((ReferenceObject) list.get(i)).getObject();
            // Type 4 objects go under views and all others under objects; loadGraph reads them
            // back as the same two groups.
            if (object.getType() == 4) {
                new ViewReference(object).writeXML(viewsNode, null);
            } else {
                new TableReference(object).writeXML(objectsNode, null);
            }
        }
        AxmlNode linksNode = root.addNode("links");
        // Every link must be a ReferenceLinkNode, as analyze and loadGraph create them; any other
        // kind fails the cast.
        ReferenceLink[] links = graph.getLinks();
        for (int i = 0; i < links.length; i++) {
            ((ReferenceLinkNode) links[i]).writeXml(linksNode, null);
        }
        // The stream is closed even when formatting fails.
        OutputStream out = new FileOutputStream(file);
        try {
            document.formatToStream(out);
        } finally {
            out.close();
        }
    }

    /**
     * Reads a graph that saveGraph wrote through the same serializers; a link finds its ends
     * by the ids of the objects read, and the objects reconnect through the saved accessor.
     */
    public ReferenceGraph loadGraph(File file) throws IOException {
        AxmlDocument document = new AxmlDocument();
        // Read as UTF-8; a parse failure becomes an IOException carrying the parser's error text.
        Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            if (!document.parseStream(in)) {
                throw new IOException(document.getError());
            }
        } finally {
            in.close();
        }
        AxmlNode root = document.getRoot();
        AxmlNode objectsNode = root.getChildByTag("objects");
        LazyAccessor accessor = new LazyAccessor();
        // A first child other than the objects list is the saved accessor; without one, the
        // accessor stays as constructed.
        if (root.getFirstChild() != objectsNode) {
            accessor.loadXML(root.getFirstChild());
        }
        AnalysisGraph loaded = new AnalysisGraph();
        HashMap ids = new HashMap();
        // Objects and views are read before links, so ids already holds every end a link names.
        for (int i = 0; i < objectsNode.getChildCount(); i++) {
            TableReference object = new TableReference(accessor);
            object.readXML(objectsNode.getChild(i), null);
            ids.put(new Integer(object.getID()), loaded.add(object));
        }
        AxmlNode viewsNode = root.getChildByTag("views");
        for (int i = 0; i < viewsNode.getChildCount(); i++) {
            ViewReference object = new ViewReference(accessor);
            object.readXML(viewsNode.getChild(i), null);
            ids.put(new Integer(object.getID()), loaded.add(object));
        }
        AxmlNode linksNode = root.getChildByTag("links");
        for (int i = 0; i < linksNode.getChildCount(); i++) {
            ReferenceLinkNode link = new ReferenceLinkNode();
            link.readXml(linksNode.getChild(i), ids, loaded.objects);
            loaded.addLink(link);
        }
        return loaded;
    }
}
