/*
 * Keeps shared static action objects, hands out codes for new actions and lists the registered
 * multi-object processors. Codes come from one counter that starts at 10000 and is guarded by the
 * class lock, so codes never repeat within a run and stay above the fixed studio codes. Named
 * codes draw on the same counter and remember the result per name. Each action constant is a
 * single shared instance, so changing one, for instance its enabled flag, changes it for every
 * user unless a duplicate is used.
 */
package com.alvino.ifxstudio.api.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The studio's common actions, the source of new action codes, and the registered processors
 * of actions on several explorer nodes at once.
 */
public class ActionPool {

    public static final String ACTION_GROUP_NONE = "";

    public static final int OBJECT_OPEN = 4;
    public static final int OBJECT_PROPERTIES = 5;
    public static final int OBJECT_EXPORT = 107;
    public static final int OBJECT_DROP = 134;
    public static final int DOCUMENT_SAVE = 101;
    public static final int DOCUMENT_PRINT_PREVIEW = 109;
    public static final int DOCUMENT_REFRESH = 130;
    public static final int DOCUMENT_SAVE_AS = 160;
    public static final int DOCUMENT_EXPORT_AS = 161;

    /**
     * The separator is recognised by its code, SEPARATOR, through isSeparator, not by its empty
     * texts.
     */
    public static final StudioAction separator = new StudioAction(StudioAction.SEPARATOR, "", "", ACTION_GROUP_NONE, null, null);
    public static final StudioAction objectOpen = new StudioAction(OBJECT_OPEN, "Open", "Open the object", ACTION_GROUP_NONE, null, null);
    public static final StudioAction objectProperties = new StudioAction(OBJECT_PROPERTIES, "Properties", "Show the object's properties", ACTION_GROUP_NONE, null, null);
    public static final StudioAction objectExport = new StudioAction(OBJECT_EXPORT, "Export", "Export the object", ACTION_GROUP_NONE, null, null);
    public static final StudioAction objectDrop = new StudioAction(OBJECT_DROP, "Drop", "Drop the object", ACTION_GROUP_NONE, null, null);

    /** The studio's own document actions: offered for the active document when it supports them. */
    public static final StudioAction[] documentActions = {
            new StudioAction(DOCUMENT_SAVE, "Save", "Save the document", ACTION_GROUP_NONE, null, null),
            new StudioAction(DOCUMENT_SAVE_AS, "Save as...", "Save the document to a file", ACTION_GROUP_NONE, null, null),
            new StudioAction(OBJECT_EXPORT, "Export...", "Export the document", ACTION_GROUP_NONE, null, null),
            new StudioAction(DOCUMENT_EXPORT_AS, "Export as...", "Export the document to a file", ACTION_GROUP_NONE, null, null),
            new StudioAction(DOCUMENT_PRINT_PREVIEW, "Print preview", "Preview the printed document", ACTION_GROUP_NONE, null, null),
            new StudioAction(DOCUMENT_REFRESH, "Refresh", "Refresh the document", ACTION_GROUP_NONE, null, null) };

    /** Codes below this are the studio's own. */
    private static int nextCode = 10000;
    private static final Map<String, Integer> namedCodes = new HashMap<String, Integer>();
    private static final List<MultiObjectActionProcessor> processors = new ArrayList<MultiObjectActionProcessor>();

    private ActionPool() {
    }

    public static synchronized int newCode() {
        // Codes are not persisted and restart at 10000 each run, so a stored code does not survive
        // a restart.
        return nextCode++;
    }

    /** The same name always gets the same code. */
    public static synchronized int newCode(String name) {
        // If newCode("a") is the first request, it gets 10000, and a second newCode("a") returns
        // 10000 again. A following newCode() then gives 10001, since both share the counter.
        Integer code = namedCodes.get(name);
        if (code == null) {
            code = Integer.valueOf(newCode());
            namedCodes.put(name, code);
        }
        return code.intValue();
    }

    public static synchronized void addMultiObjectActionProcessor(MultiObjectActionProcessor processor) {
        // Duplicates are not checked: a processor added twice is listed twice.
        processors.add(processor);
    }

    public static synchronized MultiObjectActionProcessor[] getMultiObjectActionProcessors() {
        // Returns a copy of the list, so callers can iterate while others register.
        return processors.toArray(new MultiObjectActionProcessor[0]);
    }
}
