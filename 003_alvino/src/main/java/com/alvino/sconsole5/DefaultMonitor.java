/*
 * Static helpers the console calls: checking records, finding the open document for a record name,
 * refreshing explorer nodes, naming entries for a rename and converting values between number,
 * date and text types. The only state kept is the shared default field group.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.monitor_prc.MonitorRecord;

import java.sql.Timestamp;

/** The console's helpers on records, items and the explorer. */
public class DefaultMonitor {

    /** The filter fields used when a monitor has none. */
    public static com.alvino.monitor_prc.FieldGroup fieldGroup;

    /** Whether changes made offline are sent once the service is reached again. */
    public static boolean isEnabled() {
        return true;
    }

    /** Reads the service's items again after a change made offline. */
    public static void reset() {
        // Clearing the shared flag makes ConsoleController.isActive report false until showItems
        // runs again.
        ConsoleController.loaded = false;
    }

    public static boolean isValid(MonitorRecord record) {
        // Rejects a null record and any record whose name is null or empty.
        return record != null && record.getName() != null && record.getName().length() > 0;
    }

    /** Shows the node's changed children in the explorer it is in. */
    public static void refreshNode(Object explorer, CacheNode node) {
        // Does nothing when the explorer is not a DefaultStudioExplorer, and that includes a null
        // explorer.
        if (explorer instanceof DefaultStudioExplorer)
            ((DefaultStudioExplorer) explorer).refreshNode(node);
    }

    /** The open document that shows the record of this name. */
    public static Object findTarget(String name) {
        // Returns null when no workspace is open; otherwise the first matching document in
        // workspace order wins.
        StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
        if (workspace == null)
            return null;
        StudioDocument[] documents = workspace.getDocuments();
        for (int i = 0; i < documents.length; i++)
            if (documents[i] instanceof ActionTarget && ((ActionTarget) documents[i]).getRecord() != null
                    && name.equals(((ActionTarget) documents[i]).getRecord().getName()))
                return documents[i];
        return null;
    }

    public static String toEntry(ConfigItem item) {
        return item.getName();
    }

    /** The old name (the one the service holds) or the new name of a renamed item. */
    public static String toRenameEntry(ConfigItem item, boolean old) {
        return old ? item.oldName : item.getName();
    }

    public static int compare(String a, String b) {
        // String.valueOf turns null into the text null, so a null sorts like that word instead of
        // throwing.
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /** The value as the class asks (Long, Timestamp, Integer), from a number, a date or a text. */
    public static Object convert(Object value, Class type) {
        // Returns the value unchanged when it is null, when no type is given or when it already
        // has that type.
        if (value == null || type == null || type.isInstance(value))
            return value;
        // A Date keeps its milliseconds; anything else is parsed as a count of milliseconds, so
        // the text 1000 gives one second after the epoch.
        if (type == Timestamp.class)
            return value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime())
                    : new Timestamp(Long.parseLong(value.toString()));
        // Text that is not a number throws NumberFormatException, and fractional numbers are cut
        // off, so 7.9 gives 7.
        long number = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        // Every type other than Integer gets a Long. A number beyond int range wraps when cast, so
        // 4294967297 becomes 1.
        return type == Integer.class ? (Object) new Integer((int) number) : (Object) new Long(number);
    }

    public static String describeIndex(IndexNode node) {
        return node.getKey();
    }

    public static String describeObject(Object node) {
        return String.valueOf(node);
    }

    public static String replace(String source, String from, String to) {
        // Replaces every literal occurrence rather than a pattern; a null source gives null.
        return source == null ? null : source.replace(from, to);
    }
}
