/*
 * Exposes a finished flag and the object on which a follower synchronizes while waiting for it.
 */
package com.alvino.ifxstudio.informix;

/**
 * The state of an update of the data editor that a progress dialog follows: the dialog waits
 * on the synchronizer until the update is finished.
 */
public interface DataEditorUpdateStatus {

    boolean isFinished();

    Object getSynchronizer();
}
