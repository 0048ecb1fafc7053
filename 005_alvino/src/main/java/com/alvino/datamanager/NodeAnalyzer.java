/*
 * Holds static helpers only. analyze runs the registered reference analyzer on the objects and
 * sorts a copy of them by the graph it builds. It reports progress, errors and success through the
 * caller's NodeResult, and falls back to the input order on failure. setupTable applies fixed
 * selection, resize and header settings to a column table.
 */
package com.alvino.datamanager;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzer;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerException;
import com.alvino.ifxstudio.api.reference.ReferenceProviderRegistry;
import com.alvino.ifxstudio.api.reference.ReferenceTools;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Orders database objects by their references, through the reference analyzer that a module
 * registers, and sets up the tables that list objects' columns.
 */
public class NodeAnalyzer {

    private NodeAnalyzer() {
    }

    /**
     * The objects, each after the objects it refers to (references followed depth steps deep).
     * The result holds the graph and tells whether the analysis succeeded; when it did not, the
     * objects come back in their own order. A cancelled analysis throws NodeException, and so
     * does a missing analyzer.
     */
    public static StudioNode[] analyze(DatabaseObject[] objects, NodeResult result, int depth) throws NodeException {
        ReferenceAnalyzer analyzer = ReferenceProviderRegistry.getAnalyzer();
        if (analyzer == null) {
            throw new NodeException("no reference analyzer");
        }
        // The sort works on this copy, so the caller's array is never reordered and can be
        // returned as it came.
        DatabaseObject[] nodes = (DatabaseObject[]) objects.clone();
        result.setSearching(true);
        try {
            // The result is passed as the listener, so it hears the analysis while the graph is
            // built.
            result.setGraph(analyzer.analyze(objects, depth, result));
            if (result.getGraph().isCancelled()) {
                // Thrown inside the try, so the finally still clears the searching flag before the
                // exception leaves.
                throw new NodeException("cancelled");
            }
            if (result.isSuccessful()) {
                ReferenceTools.toposort(result.getGraph(), nodes, null, result, analyzer);
            }
        } catch (ReferenceAnalyzerException e) {
            // The error is recorded on the result, which marks it failed, and the unsorted input
            // is returned.
            result.referenceSearchError(analyzer, null, e);
            return objects;
        } finally {
            result.setSearching(false);
        }
        // Success is read again after the sort, which also reports to the result, so a failure
        // recorded during the sort returns the input order.
        return result.isSuccessful() ? nodes : objects;
    }

    /** A table of columns: one row selected at a time, columns fit the width, not moved. */
    public static void setupTable(JTable table) {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);
    }
}
