/*
 * Runs one transfer by handing a table, a path and a delimiter to the extension library with the
 * stored id, and reports the outcome through the JobProcessor interface. run does the whole job at
 * once on the calling thread. It records the row count or the error, sets the final status, then
 * tells every registered listener. The other accessors only read the state it leaves.
 */
package com.alvino.datamanager.wizard;

import com.alvino.ifxstudio.api.action.StudioActionProcessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.JobEvent;
import com.alvino.ifxstudio.api.workspace.JobException;
import com.alvino.ifxstudio.api.workspace.JobListener;
import com.alvino.ifxstudio.api.workspace.JobProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One task handed to the module's library: "unload" (table to file) or "load" (file to table).
 * Status 0 waiting, 1 running, 3 done, 4 failed; the counter is the rows moved.
 */
class TaskJob implements JobProcessor {
    final String libraryId;
    final DatabaseObject table;
    final String path;
    final char delimiter;
    int status;
    long rows;
    long startTime;
    JobException error;
    final List listeners = new ArrayList();
    final Map properties = new HashMap();

    TaskJob(String libraryId, DatabaseObject table, String path, char delimiter) {
        this.libraryId = libraryId;
        this.table = table;
        this.path = path;
        this.delimiter = delimiter;
    }

    /** Calls the library; a library that answers nothing has no engine behind it. */
    public void run() {
        startTime = System.currentTimeMillis();
        status = 1;
        try {
            ExtensionLibrary library = ExtensionManager.getLibrary(libraryId);
            Object count = library == null ? null
                : library.invokeMethod(0, new Object[] {table, path, Character.valueOf(delimiter), null}, this);
            // A missing library and a null answer are both failures, caught before any row count
            // is stored.
            if (count == null) {
                throw new JobException(0, "");
            }
            // The answer must be a Number; any other type throws ClassCastException, which the
            // catch turns into a failed job.
            rows = ((Number) count).longValue();
            status = 3;
        } catch (Exception e) {
            // Other exceptions are wrapped with their message; a null message becomes the text
            // null through String.valueOf.
            error = e instanceof JobException ? (JobException) e : new JobException(0, String.valueOf(e.getMessage()));
            status = 4;
        }
        // Listeners hear the change after success and failure alike, on the thread that ran the
        // job.
        for (int i = 0; i < listeners.size(); i++) {
            ((JobListener) listeners.get(i)).jobChanged(new JobEvent(this));
        }
    }

    public void enqueue() {
        // Nothing is queued: the job runs at once and returns only when it has finished.
        run();
    }

    public void stop() {
    }

    public void resume() {
    }

    public void cancel() {
    }

    public void addJobListener(JobListener listener) {
        listeners.add(listener);
    }

    public void removeJobListener(JobListener listener) {
        listeners.remove(listener);
    }

    public int getStatus() {
        return status;
    }

    public int getPercentComplete() {
        // Reports 100 for both done and failed. Example: a library answering 1200 leaves status 3,
        // counter 1200 and 100 percent; a missing library leaves status 4, counter 0 and 100
        // percent.
        return status >= 3 ? 100 : 0;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getCounter(Object counterID) {
        // The counter id is ignored; the job has only the row count.
        return rows;
    }

    public Object getProgress(Object counterID) {
        return Long.valueOf(rows);
    }

    public Object getCurrentOperation(Object objectID) {
        return table;
    }

    public Object getProperty(Object propertyID) {
        return properties.get(propertyID);
    }

    public void setProperty(Object propertyID, Object value) {
        properties.put(propertyID, value);
    }

    public JobException getError() {
        return error;
    }

    public boolean isActionSupported(int code) {
        return false;
    }

    public boolean isActionEnabled(int code) {
        return false;
    }

    public StudioActionProcessor getActionProcessor() {
        return null;
    }
}
