/*
 * Builds one shared holder of the two update settings, period and pending, on first use, loading
 * them once from status.properties in the updates folder; save writes both back. A missing file or
 * a failed read leaves both empty, because Setting maps null to "". Changes stay in memory until
 * save is called.
 */
package ags.gui.netupdate;

import com.alvino.common.Folders;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The state of the online update, kept in the updates folder: when to check next (period) and
 * the update waiting to be installed (pending).
 */
public class UpdateStatusHolder {

    static final String FILE = "status.properties";
    private static UpdateStatusHolder instance;
    private final Setting period = new Setting();
    private final Setting pending = new Setting();

    /**
     * Synchronized so that two threads calling first at the same time get one instance and the
     * file is read once.
     */
    public static synchronized UpdateStatusHolder getInstance() {
        if (instance == null) {
            instance = new UpdateStatusHolder();
            Properties saved = new Properties();
            File file = Folders.derive(Folders.UPDATES_ROOT, FILE);
            // No file is expected on first use; both values then stay "".
            if (file.isFile()) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        saved.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // getProperty gives null for a missing key, which setValue turns into "".
            instance.period.setValue(saved.getProperty("period"));
            instance.pending.setValue(saved.getProperty("pending"));
        }
        return instance;
    }

    public Setting getPeriodSetting() {
        return period;
    }

    public Setting getPendingSetting() {
        return pending;
    }

    public void save() throws IOException {
        Properties state = new Properties();
        // getValue is never null, so setProperty, which rejects null values, cannot fail here.
        state.setProperty("period", period.getValue());
        state.setProperty("pending", pending.getValue());
        // The whole file is replaced with both keys; the stream is closed even when store fails.
        OutputStream out = new FileOutputStream(Folders.derive(Folders.UPDATES_ROOT, FILE));
        try {
            state.store(out, null);
        } finally {
            out.close();
        }
    }

    /** One value of the state; never null. */
    public static class Setting {

        private String value = "";

        public void setValue(String value) {
            this.value = value == null ? "" : value;
        }

        public String getValue() {
            return value;
        }
    }
}
