/*
 * Describes a background job that is itself a Runnable, so its work happens in run(). Callers
 * control it with enqueue, stop, resume and cancel, and read its state through its status,
 * percentage, counters and keyed properties. Changes reach a JobListener as a JobEvent, and the
 * error that stopped the job comes back as a JobException.
 */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.action.StudioActionProcessor;

/**
 * A job run in the background: its status, progress, counters and properties, and its
 * listeners.
 */
public interface JobProcessor extends Runnable {

    void enqueue();

    void stop();

    void resume();

    void cancel();

    void addJobListener(JobListener listener);

    void removeJobListener(JobListener listener);

    int getStatus();

    int getPercentComplete();

    long getStartTime();

    long getCounter(Object counterID);

    Object getProgress(Object counterID);

    Object getCurrentOperation(Object objectID);

    Object getProperty(Object propertyID);

    void setProperty(Object propertyID, Object value);

    JobException getError();

    boolean isActionSupported(int code);

    boolean isActionEnabled(int code);

    StudioActionProcessor getActionProcessor();
}
