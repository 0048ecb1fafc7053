/*
 * Offers actions for a selection of several nodes. For each action code it answers whether the
 * action applies to the selection and is enabled for it, and it performs the action with an int
 * result.
 */
package com.alvino.ifxstudio.api.action;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * Actions offered on a selection of several explorer nodes.
 */
public interface MultiObjectActionProcessor {

    StudioAction[] getMultiObjectActions();

    boolean isMultiObjectActionSupported(int code, StudioNode[] nodes);

    boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes);

    int performMultiObjectAction(int code, StudioNode[] nodes);
}
