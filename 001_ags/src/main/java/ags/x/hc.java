/*
 * Keeps named sections of string keys and values in memory, in maps created on first write. The
 * library given at construction is stored in a field and is not read by the code here.
 */
package ags.x;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

import java.util.HashMap;
import java.util.Map;

/**
 * The installation's config as the updater sees it: named sections of key and value,
 * over the config library the studio hands out.
 */
class hc {

    final ExtensionLibrary library;
    private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

    hc(ExtensionLibrary library) {
        this.library = library;
    }

    /** Sets a value in a section. */
    void a(String section, String key, String value) {
        // A section comes into being on its first write, so the one-argument a returns null for it
        // until then.
        Map<String, String> values = sections.get(section);
        if (values == null) {
            values = new HashMap<String, String>();
            sections.put(section, values);
        }
        values.put(key, value);
    }

    /** The section's values; null when there is no such section. */
    Map<String, String> a(String section) {
        return sections.get(section);
    }

    /**
     * Returns the same map as the one-argument a, the stored map itself, so changes made through
     * it show in later reads.
     */
    Map<String, String> b(String section) {
        return sections.get(section);
    }
}
