/*
 * Lifecycle callbacks for modules; applicationEventPerformed may fail with
 * StudioApplicationException, which its caller must handle.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * Told when the workspace is created (modules add their menus then) and when it closes.
 */
public interface ApplicationListener {

    void workspaceCreated(StudioWorkspace workspace);

    void workspaceClosing(StudioWorkspace workspace);

    void applicationEventPerformed(StudioApplicationEvent event) throws StudioApplicationException;
}
