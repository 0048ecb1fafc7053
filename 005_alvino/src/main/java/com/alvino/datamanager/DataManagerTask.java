/*
 * Holds one transfer's ends as FileRecords, its database, its column table and its row properties;
 * all are mutable except the type and the properties object. getPrimaryRecord and
 * getSecondaryRecord pick the records by type, so callers need not know which field a type uses.
 */
package com.alvino.datamanager;

/** One row of a data manager wizard: move data from an origin to a target (type 1 import, 2 export, 3 copy). */
public class DataManagerTask {
    private final int type;
    private FileRecord originRef;
    private FileRecord targetRef;
    private FileRecord fileRef;
    private String database;
    private Object tableModel;
    /**
     * Created once with the task; getProperties always hands back this same object.
     */
    private final RowProperties properties = new RowProperties();

    public DataManagerTask(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public FileRecord getOriginRef() {
        return originRef;
    }

    public void setOriginRef(FileRecord ref) {
        originRef = ref;
    }

    /** The origin, as the masking dialog sets it. */
    public void setSource(FileRecord ref) {
        setOriginRef(ref);
    }

    /** The task new tasks start from. */
    public static DataManagerTask getDefault() {
        return DEFAULT;
    }

    /**
     * One shared instance of type 0, returned on every getDefault call, so changes made to it are
     * seen by every caller.
     */
    private static final DataManagerTask DEFAULT = new DataManagerTask(0);

    public FileRecord getTargetRef() {
        return targetRef;
    }

    public void setTargetRef(FileRecord ref) {
        targetRef = ref;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public void setTableModel(Object model) {
        tableModel = model;
    }

    public RowProperties getProperties() {
        return properties;
    }

    public FileRecord getSource() {
        return originRef;
    }

    public FileRecord getTarget() {
        return targetRef;
    }

    /** The column table of the task; null until one was made. */
    public DataTableModel getModel() {
        // Throws ClassCastException if setTableModel stored something other than a DataTableModel.
        return (DataTableModel) tableModel;
    }

    public void setModel(DataTableModel model) {
        tableModel = model;
    }

    public int getKind() {
        return type;
    }

    /** The file a copy goes through. */
    public void setFileRef(FileRecord ref) {
        fileRef = ref;
    }

    /** Export: its file (whose table is the origin); import: its target; copy: its origin. */
    public FileRecord getPrimaryRecord() {
        // Example: a copy (type 3) gives originRef; an import (1) or export (2) gives targetRef.
        return type == 3 ? originRef : targetRef;
    }

    /** Export: its origin; import: its file; copy: the file it goes through. */
    public FileRecord getSecondaryRecord() {
        // fileRef is read only here, and only for a copy; other types give originRef.
        return type == 3 ? fileRef : originRef;
    }
}
