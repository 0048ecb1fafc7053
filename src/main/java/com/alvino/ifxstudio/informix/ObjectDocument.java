/*
 * Shows one database object in a panel. The creating text goes into a read-only monospaced area,
 * and the properties go into a two-column table. loadObject must run before getNode returns
 * anything, and each call replaces the previous content.
 */
package com.alvino.ifxstudio.informix;

import java.awt.BorderLayout;
import java.awt.Font;
import java.sql.SQLException;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;

/**
 * The document of a database object: opened (code 4) it shows the text that creates the
 * object; as properties (code 5) its name, owner, database, type and id.
 */
public class ObjectDocument extends PanelDocument {

    private DatabaseObject object;
    /**
     * Reused across loads, while the properties view builds new components each time.
     */
    private final JTextArea text = new JTextArea();

    public ObjectDocument() {
        setLayout(new BorderLayout());
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }

    public void loadObject(StudioNode node, int code) throws SQLException {
        object = (DatabaseObject) node;
        // Clears the previous view first, so loading again switches between text and properties
        // instead of stacking panels.
        removeAll();
        if (code == ActionPool.OBJECT_PROPERTIES) {
            String[][] rows = { { "Name", object.getName() }, { "Owner", object.getOwner() },
                    { "Database", object.getDatabase() }, { "Type", object.getTypeDescription() },
                    { "Id", String.valueOf(object.getID()) }, { "Specification", object.getSpecification() } };
            add(new JScrollPane(new JTable(rows, new String[] { "Property", "Value" })), BorderLayout.CENTER);
        } else {
            // Asks for kind 1 with context 0; a null result from the object and its extensions
            // shows as an empty area.
            String syntax = object.getSyntax(1, 0);
            text.setText(syntax == null ? "" : syntax);
            // Moves the view back to the start, since an earlier load may have left the area
            // scrolled.
            text.setCaretPosition(0);
            add(new JScrollPane(text), BorderLayout.CENTER);
        }
    }

    public StudioNode getNode() {
        return object;
    }
}
