/*
 * A whole-number setting that keeps its value as an int and turns it into the text the
 * configuration stores, and back again. Its name also serves as its caption.
 */
package com.alvino.ifxstudio.api.config;

/**
 * A whole-number setting.
 */
public class IntegerParameter extends Parameter {

    private int value;

    public IntegerParameter(int flags, String name, String description, int value) {
        this(name, name, description, value);
    }

    public IntegerParameter(String name, String caption, String description, int value) {
        super(name, caption, description);
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String convertToString() {
        return String.valueOf(value);
    }

    public void convertFromString(String text) {
        // Leading and trailing spaces are dropped, so " 42 " reads as 42. Text that is not a whole
        // number throws NumberFormatException before the assignment, which leaves the old value
        // unchanged.
        value = Integer.parseInt(text.trim());
    }
}
