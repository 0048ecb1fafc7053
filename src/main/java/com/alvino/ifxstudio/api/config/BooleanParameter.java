/*
 * A named setting holding one boolean, converted to and from the text true or false for storage.
 */
package com.alvino.ifxstudio.api.config;

/**
 * A yes/no setting.
 */
public class BooleanParameter extends Parameter {

    private boolean value;

    public BooleanParameter(String name, String caption, String description, boolean value) {
        super(name, caption, description);
        this.value = value;
    }

    public boolean boolValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public String convertToString() {
        return String.valueOf(value);
    }

    public void convertFromString(String text) {
        // Any text other than true, ignoring case and surrounding spaces, reads as false: " TRUE "
        // gives true, "yes" gives false.
        value = Boolean.valueOf(text.trim()).booleanValue();
    }
}
