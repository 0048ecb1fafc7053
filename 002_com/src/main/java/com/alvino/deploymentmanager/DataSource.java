/*
 * Describes a deployment's source either by a file path or by a profile and database name; which
 * constructor is used decides the kind, and the other fields stay null.
 */
package com.alvino.deploymentmanager;

import java.awt.print.PageFormat;

/**
 * The source of a deployment: a script file, or a login profile and a database.
 */
public class DataSource {
    private String filePath;
    private String profileName;
    private String databaseName;
    private PageFormat pageFormat;

    public DataSource(String filePath) {
        this.filePath = filePath;
    }

    public DataSource(String profileName, String databaseName) {
        this.profileName = profileName;
        this.databaseName = databaseName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * A file source is complete only with a non-empty path; otherwise both names must be set, so
     * profile "p" with a null database is incomplete.
     */
    public boolean isComplete() {
        if (filePath != null) {
            return filePath.length() > 0;
        }
        return profileName != null && databaseName != null;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public String toString() {
        // A file source shows its path; otherwise the text is "profile@database", e.g. "p@db".
        return filePath != null ? filePath : profileName + "@" + databaseName;
    }
}
