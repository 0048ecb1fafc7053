/*
 * A text setting whose stored form is the value itself, so a null value has no text to store. Its
 * name doubles as its caption.
 */
package com.alvino.ifxstudio.api.config;

/**
 * A text setting; it may be null (not saved then).
 */
public class StringParameter extends Parameter {

    private String value;

    public StringParameter(int flags, String name, String description, String value) {
        super(name, name, description);
        this.value = value;
    }

    public String getString() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String convertToString() {
        return value;
    }

    public void convertFromString(String text) {
        // The text is kept exactly as given, with no trimming.
        value = text;
    }
}
