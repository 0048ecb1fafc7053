package com.alvino.sentinel;

/**
 * An alert definition that a triggered alert refers to.
 */
public class AlertElement {
}
