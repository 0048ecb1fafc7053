/*
 * Captures the owner, node and event at construction, so that run, on whatever thread executes it,
 * calls performCustomAction with exactly the values of the original action.
 */
package com.alvino.debuger;

import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * The query action started from the event thread, run on a thread of its own so that its
 * wait for the engine's result file does not hold the window.
 */
class QueryWaitTask implements Runnable
{
	private final DebuggerExtension owner;
	private final StudioNode node;
	private final CustomActionEvent event;

	QueryWaitTask(DebuggerExtension owner, StudioNode node, CustomActionEvent event)
	{
		this.owner = owner;
		this.node = node;
		this.event = event;
	}

	public void run()
	{
		owner.performCustomAction(node, event);
	}
}
