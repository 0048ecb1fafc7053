/*
 * Base update entry holding a file path and a file size, both stored as strings exactly as given,
 * without parsing.
 */
package ags.gui.netupdate;

/**
 * An update to install: its file and the file's size.
 */
public abstract class UpdateEntry {

    String filePath;
    String fileSize;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
