/*
 * Holds one update's URL and settings array for the wizard pages, together with the entries the
 * pages choose and a ready flag. Whether an update is pending is read from the shared
 * UpdateStatusHolder, not from the session.
 */
package ags.gui.netupdate;

import java.util.List;

/**
 * The data of one online update that its wizard pages share: the update's settings (strings
 * by number), its notice (a URL or HTML text) and the update entries chosen.
 */
public class UpdateSession {

    private final String url;
    private final String[] settings;
    private List<UpdateEntry> entries;
    boolean ready;

    public UpdateSession(String url, String[] settings) {
        this.url = url;
        this.settings = settings;
    }

    public String getString(int index, String defaultValue) {
        // Returns defaultValue for a null array, an index past the end or a null slot; with 3
        // settings, index 5 gives the default. The index must not be negative.
        return settings != null && index < settings.length && settings[index] != null ? settings[index] : defaultValue;
    }

    public String getUrl() {
        return url;
    }

    public List<UpdateEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<UpdateEntry> entries) {
        this.entries = entries;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** True when a downloaded update is waiting to be installed. */
    public boolean hasPendingFile() {
        // Setting values are never null, so an empty pending value means no file is waiting.
        return UpdateStatusHolder.getInstance().getPendingSetting().getValue().length() > 0;
    }
}
