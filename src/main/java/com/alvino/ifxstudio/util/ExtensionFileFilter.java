/*
 * A Swing file filter that accepts every directory, so the user can keep browsing, and any file
 * whose name ends with the extension in any letter case.
 */
package com.alvino.ifxstudio.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter: folders and files ending with the extension.
 */
public class ExtensionFileFilter extends FileFilter {

    private final String extension;
    private final String description;

    public ExtensionFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public String getExtension() {
        return extension;
    }

    public boolean accept(File file) {
        // Both sides are lower-cased, so "A.SQL" passes for extension ".sql"; the test is a plain
        // suffix, so extension "sql" also accepts a file named "nosql".
        return file.isDirectory() || file.getName().toLowerCase().endsWith(extension.toLowerCase());
    }

    public String getDescription() {
        return description;
    }
}
