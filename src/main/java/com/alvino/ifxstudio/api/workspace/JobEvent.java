/*
 * Carries the job that changed to a JobListener. The flags start at zero and are set after
 * construction, so the sender must set them before firing the event.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * A change of a job; the flags say what changed.
 */
public class JobEvent {

    private final JobProcessor processor;
    private int flags;

    public JobEvent(JobProcessor processor) {
        this.processor = processor;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public JobProcessor getProcessor() {
        return processor;
    }
}
