/*
 * Registers two action codes with the action pool when the class loads and wraps each one in a
 * StudioAction with empty texts and no group.
 */
package com.alvino.datamasking.model;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;

/** The masking actions on selected tables. */
public class MaskingActions {
    public static final int ACTION_ONE = ActionPool.newCode("datamasking.mask");
    public static final int ACTION_TWO = ActionPool.newCode("datamasking.export");
    /**
     * Mask comes first and export second, the same order as the codes.
     */
    public static final StudioAction[] ACTIONS = {
        new StudioAction(ACTION_ONE, "", "", ActionPool.ACTION_GROUP_NONE, null, null),
        new StudioAction(ACTION_TWO, "", "", ActionPool.ACTION_GROUP_NONE, null, null)};
}
