/*
 * Keeps two static registries, single parameters and parameter groups, backed by one Properties
 * object that is loaded lazily from the settings file on first use. Adding a parameter reads its
 * saved value at once, but adding a group does not; rereadGroup must be called to load a group's
 * values and parameters. saveAllParameters writes every registered value into the same Properties
 * and stores it, so keys of settings not registered this run stay in the file. All public registry
 * methods lock the class.
 */
package com.alvino.ifxstudio.api.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.text.PlainTextEditor;
import com.alvino.ifxstudio.api.text.TextEditor;

/**
 * The settings that modules add: saved to parameters.properties in the user data folder at
 * exit and read back when they are added (or their group is reread) at the next start.
 * A group's entries are stored as group name + "/" + key.
 */
public class ConfigurationManager {

    public static final String FILE_NAME = "parameters.properties";

    private static final List<Parameter> parameters = new ArrayList<Parameter>();
    private static final List<ParameterGroup> groups = new ArrayList<ParameterGroup>();
    private static Properties stored;
    private static boolean readFailed;

    private ConfigurationManager() {
    }

    private static File getFile() {
        return Folders.derive(Folders.USERDATA_ROOT, FILE_NAME);
    }

    private static Properties getStored() {
        // The file is loaded only once: later changes on disk are not seen, and a missing file
        // simply gives empty settings.
        if (stored == null) {
            stored = new Properties();
            File file = getFile();
            if (file.isFile()) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        stored.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // A read failure is remembered so saveAllParameters refuses to overwrite the
                    // file; stored keeps whatever was loaded before the error.
                    readFailed = true;
                    System.err.println("Settings not read from " + file + ": " + e);
                }
            }
        }
        return stored;
    }

    private static void read(Parameter parameter, String key) {
        String text = getStored().getProperty(key);
        if (text != null) {
            try {
                parameter.convertFromString(text);
            } catch (RuntimeException e) {
                // A bad saved value is reported and skipped, so one broken entry does not stop the
                // others from loading.
                System.err.println("Setting " + key + " not read: " + e);
            }
        }
    }

    public static synchronized void addParameter(Parameter parameter) {
        parameters.add(parameter);
        // The parameter's own name is its key, with no group prefix; a parameter registered twice
        // is read and saved twice under the same key.
        read(parameter, parameter.getName());
    }

    public static synchronized void addParameterGroup(ParameterGroup group) {
        groups.add(group);
    }

    public static synchronized ParameterGroup[] getParameterGroups() {
        return groups.toArray(new ParameterGroup[0]);
    }

    /** Sets the group's values and parameters from what was saved. */
    public static synchronized void rereadGroup(ParameterGroup group) {
        // For a group named editor, the saved key editor/tabSize sets value tabSize. A key such as
        // editorX/size does not match, because the prefix includes the slash.
        String prefix = group.getName() + "/";
        for (String key : getStored().stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                group.setValue(key.substring(prefix.length()), getStored().getProperty(key));
            }
        }
        // Parameters are read after the plain values, so a key that is both a value and a
        // parameter name also sets the parameter.
        for (Parameter parameter : group.getParameters()) {
            read(parameter, prefix + parameter.getName());
        }
    }

    public static synchronized void saveAllParameters() {
        // Values are written into the loaded Properties itself, so unknown keys survive and the
        // in-memory copy matches what is saved.
        Properties out = getStored();
        for (Parameter parameter : parameters) {
            put(out, parameter.getName(), parameter.convertToString());
        }
        for (ParameterGroup group : groups) {
            String prefix = group.getName() + "/";
            for (Map.Entry<String, String> e : group.getValues().entrySet()) {
                put(out, prefix + e.getKey(), e.getValue());
            }
            for (Parameter parameter : group.getParameters()) {
                put(out, prefix + parameter.getName(), parameter.convertToString());
            }
        }
        File file = getFile();
        // This check comes after the merge, so the in-memory settings hold the new values even
        // when the file is left untouched.
        if (readFailed) {
            System.err.println("Settings not saved to " + file + ": it was not read");
            return;
        }
        try {
            OutputStream os = new FileOutputStream(file);
            try {
                out.store(os, null);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            System.err.println("Settings not saved to " + file + ": " + e);
        }
    }

    private static void put(Properties out, String key, String value) {
        // A null value removes the key, so a cleared setting is deleted from the file instead of
        // keeping its old value.
        if (value == null) {
            out.remove(key);
        } else {
            out.setProperty(key, value);
        }
    }

    public static TextEditor createTextEditor(String mode) {
        return new PlainTextEditor();
    }

    public static JComponent makeScrollableEditor(TextEditor editor) {
        // Each call makes a new scroll pane. Wrapping the same editor again moves its component
        // into the new pane, since a Swing component has only one parent.
        return new JScrollPane(editor.getComponent());
    }
}
