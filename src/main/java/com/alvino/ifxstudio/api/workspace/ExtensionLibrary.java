/*
 * A function library published under an ID string, whose functions callers pick by an integer
 * method number with an argument array.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * A library of functions that a module offers to the others, called by number.
 */
public interface ExtensionLibrary {

    String getLibraryID();

    Object invokeMethod(int methodId, Object[] args, Object caller) throws Exception;
}
