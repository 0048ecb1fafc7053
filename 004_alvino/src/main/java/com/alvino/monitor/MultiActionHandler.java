/*
 * A process-wide singleton that hands an action on several nodes to the studio's pool of
 * multi-object processors.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.awt.event.ActionEvent;

/**
 * Runs an action on several nodes through the first processor that supports it for them.
 */
public class MultiActionHandler {

    private static final MultiActionHandler instance = new MultiActionHandler();

    public static MultiActionHandler getInstance() {
        return instance;
    }

    public int performMultiObjectAction(int code, StudioNode[] nodes) {
        MultiObjectActionProcessor[] processors = ActionPool.getMultiObjectActionProcessors();
        // Processors are tried in the order the pool gives them; the first that reports support
        // performs the action, its result is returned, and later processors are never asked.
        for (int i = 0; i < processors.length; i++) {
            if (processors[i].isMultiObjectActionSupported(code, nodes))
                return processors[i].performMultiObjectAction(code, nodes);
        }
        // Zero is returned when no processor supports this code for these nodes, which includes an
        // empty pool.
        return 0;
    }

    /** Run by MultiActionForwarder; does nothing. */
    void handleAction(ActionEvent e) {
    }

    /** Run by MultiAlternateActionForwarder; does nothing. */
    void handleAlternateAction(ActionEvent e) {
    }
}
