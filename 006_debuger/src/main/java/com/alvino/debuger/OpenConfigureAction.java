/*
 * Swing action that calls DebuggerModule.openConfigure; it also holds the static disabled flag
 * that DebuggerModule reads.
 */
package com.alvino.debuger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenConfigureAction
		extends AbstractAction
{
	private final DebuggerModule module;
	static boolean disabled;

	OpenConfigureAction(DebuggerModule module)
	{
		this.module = module;
	}

	public void actionPerformed(ActionEvent event)
	{
		module.openConfigure(event);
	}
}
