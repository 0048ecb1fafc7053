package ags.gui.netupdate;

/**
 * An update of the studio from a file.
 */
public class FileUpdateEntry extends UpdateEntry {
}
