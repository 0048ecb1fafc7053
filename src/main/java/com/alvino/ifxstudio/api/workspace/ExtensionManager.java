/*
 * Keeps process-wide lists of the extensions that modules register, one list per kind. It answers
 * which of them apply to a given node, explorer, database object or document by asking each one's
 * match method in registration order. Every method is static and synchronized on the class, so
 * registration and matching from different threads never interleave. Match calls return new
 * arrays, so callers may keep or change them without touching the registries. File openers are
 * held as plain objects, and libraries are looked up by their ID.
 */
package com.alvino.ifxstudio.api.workspace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseObjectExtension;
import com.alvino.ifxstudio.api.explorer.ExplorerExtension;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * The registries of the extensions that modules add, and their matching.
 */
public class ExtensionManager {

    /**
     * Registries kept in registration order, which is also the order of every match result;
     * duplicates are not filtered, so adding one extension twice makes it match twice.
     */
    private static final List<NodeExtension> nodeExtensions = new ArrayList<NodeExtension>();
    private static final List<ExplorerExtension> explorerExtensions = new ArrayList<ExplorerExtension>();
    private static final List<DatabaseObjectExtension> databaseObjectExtensions = new ArrayList<DatabaseObjectExtension>();
    private static final List<PropertyPanelExtension> propertyPanelExtensions = new ArrayList<PropertyPanelExtension>();
    private static final List<StudioDocumentExtension> documentExtensions = new ArrayList<StudioDocumentExtension>();
    private static final List<Object> fileOpeners = new ArrayList<Object>();
    private static final Map<String, ExtensionLibrary> libraries = new LinkedHashMap<String, ExtensionLibrary>();

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private ExtensionManager() {
    }

    public static synchronized void addNodeExtension(NodeExtension extension) {
        nodeExtensions.add(extension);
    }

    /** The node extensions whose matchNode accepts the node; context is the caller's (may be null). */
    public static synchronized NodeExtension[] matchNodeExtensions(Object context, StudioNode node) {
        List<NodeExtension> matched = new ArrayList<NodeExtension>();
        // A null node yields an empty array without consulting any extension; the other match
        // methods pass null straight on to each extension's match method.
        if (node != null) {
            for (NodeExtension extension : nodeExtensions) {
                if (extension.matchNode(node)) {
                    matched.add(extension);
                }
            }
        }
        return matched.toArray(new NodeExtension[0]);
    }

    public static synchronized void addExplorerExtension(ExplorerExtension extension) {
        explorerExtensions.add(extension);
    }

    public static synchronized ExplorerExtension[] matchExplorerExtensions(StudioExplorer explorer) {
        // The explorer, database-object, property-panel and document matchers follow the same
        // pattern: every registered extension is asked once and those that accept are collected.
        List<ExplorerExtension> matched = new ArrayList<ExplorerExtension>();
        for (ExplorerExtension extension : explorerExtensions) {
            if (extension.matchExplorer(explorer)) {
                matched.add(extension);
            }
        }
        return matched.toArray(new ExplorerExtension[0]);
    }

    public static synchronized void addDatabaseObjectExtension(DatabaseObjectExtension extension) {
        databaseObjectExtensions.add(extension);
    }

    public static synchronized DatabaseObjectExtension[] matchDatabaseObjectExtensions(DatabaseObject object) {
        List<DatabaseObjectExtension> matched = new ArrayList<DatabaseObjectExtension>();
        for (DatabaseObjectExtension extension : databaseObjectExtensions) {
            if (extension.matchObject(object)) {
                matched.add(extension);
            }
        }
        return matched.toArray(new DatabaseObjectExtension[0]);
    }

    public static synchronized void addPropertyPanelExtension(PropertyPanelExtension extension) {
        propertyPanelExtensions.add(extension);
    }

    public static synchronized PropertyPanelExtension[] matchPropertyPanelExtensions(StudioNode node) {
        List<PropertyPanelExtension> matched = new ArrayList<PropertyPanelExtension>();
        for (PropertyPanelExtension extension : propertyPanelExtensions) {
            if (extension.matchNode(node)) {
                matched.add(extension);
            }
        }
        return matched.toArray(new PropertyPanelExtension[0]);
    }

    public static synchronized void addStudioDocumentExtension(StudioDocumentExtension extension) {
        documentExtensions.add(extension);
    }

    public static synchronized StudioDocumentExtension[] matchDocumentExtensions(StudioDocument document) {
        List<StudioDocumentExtension> matched = new ArrayList<StudioDocumentExtension>();
        for (StudioDocumentExtension extension : documentExtensions) {
            if (extension.matchDocument(document)) {
                matched.add(extension);
            }
        }
        return matched.toArray(new StudioDocumentExtension[0]);
    }

    /** A file opener: an object with open(File) and an icon, offered for files the user opens. */
    public static synchronized void addFileOpenerExtension(Object opener) {
        fileOpeners.add(opener);
    }

    public static synchronized Object[] getFileOpenerExtensions() {
        // Returns an Object[] copy whose elements can be of any type, since the registry accepts
        // any object; callers must check each element's type themselves.
        return fileOpeners.toArray();
    }

    public static synchronized void registerLibrary(ExtensionLibrary library) {
        // Keyed by getLibraryID, so a second library with the same ID replaces the first while the
        // key keeps its original position in the LinkedHashMap.
        libraries.put(library.getLibraryID(), library);
    }

    public static synchronized ExtensionLibrary getLibrary(String id) {
        // Null when no library has been registered under the ID.
        return libraries.get(id);
    }
}
