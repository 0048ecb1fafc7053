/*
 * Collects settings under one group name. It holds an ordered list of Parameter objects and free
 * key-to-text values that keep the order in which their keys were first set.
 */
package com.alvino.ifxstudio.api.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named group of settings: its parameters and free text values by key, saved and read
 * back by the ConfigurationManager under the group's name.
 */
public class ParameterGroup {

    private final String name;
    private final List<Parameter> parameters = new ArrayList<Parameter>();
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public ParameterGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    public Parameter[] getParameters() {
        // Copies the list into a new array, so changing the array does not change the group.
        return parameters.toArray(new Parameter[0]);
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * Setting a key that is already present replaces its text and keeps its place in the order.
     */
    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /**
     * Gives the live map, not a copy, to code in the same package.
     */
    Map<String, String> getValues() {
        return values;
    }
}
