/*
 * Receives an array of StudioNode objects together with the index they belong to.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/** Owner of NodeArrayRunnable. */
interface TreeView {

    void setNodes(int index, StudioNode[] nodes);
}
