/*
 * Process-wide registry that maps an integer id to a document class in a static HashMap. Both
 * accessors are synchronized on the class, so readers and writers on different threads see one
 * map.
 */
package com.alvino.ifxstudio.api.workspace;

import java.util.HashMap;
import java.util.Map;

/**
 * The document classes the studio offers by number (701, 702 ...); null for a number that
 * has none.
 */
public class StudioObjectFactory {

    private static final Map<Integer, Class> documentClasses = new HashMap<Integer, Class>();

    private StudioObjectFactory() {
    }

    public static synchronized Class getDocumentClass(int id) {
        return documentClasses.get(Integer.valueOf(id));
    }

    /**
     * A later call with the same id replaces the earlier class; a null class makes get return
     * null.
     */
    public static synchronized void setDocumentClass(int id, Class documentClass) {
        documentClasses.put(Integer.valueOf(id), documentClass);
    }
}
