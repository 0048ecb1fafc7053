/*
 * Callback interface for long tasks: set a limit, report values and status, signal completion, and
 * poll cancelRequested to stop early.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * Shows the progress of a long task and tells whether the user cancelled it.
 */
public interface ProgressController {

    void setProgressStatus(Object status);

    void setProgressLimit(int limit);

    void setProgress(int value);

    void processComplete();

    boolean cancelRequested();
}
