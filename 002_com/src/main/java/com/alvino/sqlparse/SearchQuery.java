/*
 * A mutable set of search settings with no logic; reset returns every field to null, 0 or false so
 * that one instance can be reused between searches.
 */
package com.alvino.sqlparse;

/**
 * What a database search looks for, as the search form fills it in: the name searched for
 * (scope; the owner in the owner mode, object type 128), the databases to search, the
 * pattern and the flags (object type | 0x100 match case | 0x200 whole word | 0x400 include
 * comments | 0x800 include body | 0x10000.. 0x80000 tables, views, procedures, triggers).
 */
public class SearchQuery {

    private String scope;
    private String schema;
    private String nameFilter;
    /**
     * objectType is held apart from the type bits inside flags, and nothing here keeps the two in
     * step.
     */
    private int objectType;
    private boolean includeSystem;
    private boolean includeDisabled;
    private boolean searchExternals;
    private String[] databases;
    private String pattern;
    /**
     * Example: tables with match case and whole word gives 0x10000 | 0x100 | 0x200 = 0x10300.
     */
    private int flags;

    public void reset() {
        scope = schema = nameFilter = pattern = null;
        objectType = flags = 0;
        includeSystem = includeDisabled = searchExternals = false;
        // After reset, getDatabases returns null, not an empty array.
        databases = null;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setIncludeSystem(boolean includeSystem) {
        this.includeSystem = includeSystem;
    }

    public void setIncludeDisabled(boolean includeDisabled) {
        this.includeDisabled = includeDisabled;
    }

    public void setSearchExternals(boolean searchExternals) {
        this.searchExternals = searchExternals;
    }

    public String[] getDatabases() {
        return databases;
    }

    /**
     * Stores the array itself, so later changes by the caller show through getDatabases.
     */
    public void setDatabases(String[] databases) {
        this.databases = databases;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
