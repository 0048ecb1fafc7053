/*
 * A fixed name and value pair; LoginProfile.getAllParameters builds one for each stored parameter.
 */
package com.alvino.ifxstudio.api.db;

/**
 * One parameter of a login profile.
 */
public class LoginParameter {

    private final String name;
    private final Object value;

    public LoginParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String getString() {
        // A null value gives null text; any other value gives its toString.
        return value == null ? null : value.toString();
    }
}
