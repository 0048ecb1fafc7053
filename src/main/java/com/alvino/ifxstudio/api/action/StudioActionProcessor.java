/*
 * Answers, by action code, whether an action applies and is enabled, and performs it with an int
 * result.
 */
package com.alvino.ifxstudio.api.action;

/**
 * Performs the actions of a job or document.
 */
public interface StudioActionProcessor {

    boolean isActionSupported(int code);

    boolean isActionEnabled(int code);

    int performAction(int code);
}
