/*
 * Pairs a shutdown step with a completion test: processShutDown does the work, and isFinished
 * tells the studio when it may close.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * Work done when the studio closes; the studio waits until it is finished.
 */
public interface ApplicationShutDownProcess {

    void processShutDown();

    boolean isFinished();
}
