/*
 * The base of every stored setting: a fixed name, caption and description, plus a pair of methods
 * each subclass fills in to turn its value into text and back.
 */
package com.alvino.ifxstudio.api.config;

/**
 * A setting of the studio saved at exit and read back at the next start; the
 * ConfigurationManager stores it as text under its name.
 */
public abstract class Parameter {

    protected final String name;
    protected final String caption;
    protected final String description;

    protected Parameter(String name, String caption, String description) {
        this.name = name;
        this.caption = caption;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    /**
     * Whatever text this gives must be read back by convertFromString as the same value.
     */
    public abstract String convertToString();

    public abstract void convertFromString(String text);
}
