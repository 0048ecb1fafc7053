/*
 * Swing action that passes its event to DebuggerModule.openDebugger on the module it was given.
 */
package com.alvino.debuger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenDebuggerAction
		extends AbstractAction
{
	private final DebuggerModule module;

	OpenDebuggerAction(DebuggerModule module)
	{
		this.module = module;
	}

	public void actionPerformed(ActionEvent event)
	{
		module.openDebugger(event);
	}
}
