/*
 * An update entry that adds a serial number and an auto-select flag, package-visible fields that
 * are written here only through their setters.
 */
package ags.gui.netupdate;

/**
 * An update of a monitoring service, named by its serial number.
 */
public class SentinelUpdateEntry extends UpdateEntry {

    String serialNumber;
    boolean autoSelect;

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }
}
