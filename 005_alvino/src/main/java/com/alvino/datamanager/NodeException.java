/*
 * A checked exception that carries only a message. NodeAnalyzer.analyze throws it.
 */
package com.alvino.datamanager;

/** The ordering of objects by their references was cancelled or could not start. */
public class NodeException extends Exception {

    public NodeException(String message) {
        super(message);
    }
}
