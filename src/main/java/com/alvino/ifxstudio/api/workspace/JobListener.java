/*
 * Callback that receives a JobEvent each time a job it listens to changes.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * Told when a job changes.
 */
public interface JobListener {

    void jobChanged(JobEvent event);
}
