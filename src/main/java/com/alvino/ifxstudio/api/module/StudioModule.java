/*
 * Module lifecycle hook: loaded reports success after construction, and setEnabled switches the
 * module on or off.
 */
package com.alvino.ifxstudio.api.module;

/**
 * A module of the studio: created with its no-argument constructor, then loaded().
 */
public interface StudioModule {

    boolean loaded() throws ModuleException;

    boolean setEnabled(boolean enabled) throws ModuleException;
}
