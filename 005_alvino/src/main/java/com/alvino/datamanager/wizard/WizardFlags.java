package com.alvino.datamanager.wizard;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/** The wizards' control flags (always false) and the target objects of the last listing. */
public class WizardFlags {
    public static boolean flag;
    public static boolean skipChecks;
    public static final String ROW_NUMBER_KEY = "rowNumber";
    static DatabaseObject[] objects;

    static void setObjects(DatabaseObject[] list) throws java.sql.SQLException {
        objects = list;
    }
}
