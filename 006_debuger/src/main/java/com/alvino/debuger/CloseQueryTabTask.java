/*
 * Runnable that closes the tab of the workspace's last open document when that document is a
 * DefaultQueryManager.
 */
package com.alvino.debuger;

import com.alvino.ifxstudio.DefaultQueryManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;

class CloseQueryTabTask implements Runnable
{
	private final DebuggerExtension owner;

	CloseQueryTabTask(DebuggerExtension owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		// close query
		final StudioDocument[] documents = StudioApplication.getCurrentWorkspace().getDocuments();
		// A null or empty document array leaves the tabs untouched. Only the last document is
		// checked, so query documents that come before it stay open.
		if (documents == null)
			return;
		if (documents.length > 0 && documents[(documents.length - 1)] instanceof DefaultQueryManager)
		{
			StudioApplication.getCurrentWorkspace()
					.getDocumentTabs()
					.remove(documents[(documents.length - 1)].getJComponent());
		}
	}
}
