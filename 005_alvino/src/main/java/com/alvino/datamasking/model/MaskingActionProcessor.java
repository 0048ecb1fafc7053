/*
 * Adds two masking actions to the studio's multi-object actions. They are offered only when every
 * selected node is a DatabaseObject of type 1. Performing one opens MaskingWizardDialog with the
 * export option preset from the action id. Once setVisible returns and the wizard is confirmed,
 * the in-place or the export runner processes the nodes under a wait cursor.
 */
package com.alvino.datamasking.model;

import com.alvino.datamasking.wizard.MaskingWizardDialog;
import com.alvino.datamasking.wizard.exportmasking.ExportMaskingRunner;
import com.alvino.datamasking.wizard.inplacemasking.InPlaceMaskingRunner;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.Cursor;

public class MaskingActionProcessor implements MultiObjectActionProcessor {

	/**
	 * A static field shared by all instances; the getter hands out this array itself.
	 */
	private static StudioAction[] multiObjectActions = MaskingActions.ACTIONS;

	@Override
	public StudioAction[] getMultiObjectActions() {
		return multiObjectActions;
	}

	@Override
	public boolean isMultiObjectActionSupported(int actionId, StudioNode[] nodes) {

		if (this.isMaskingAction(actionId)) {

			for (StudioNode node : nodes) {

				int type;
				// A node that is not a DatabaseObject fails the cast here, and the catch reports
				// the action as unsupported.
				try {
					type = ((DatabaseObject) node).getType();
				} catch (Throwable e) {
					return false;
				}

				// Any type other than 1 rejects the whole selection. An empty array skips the loop
				// and yields true.
				switch (type) {
				case 1:
					break;
				default:
					return false;
				}
			}
		} else {
			return false;
		}

		return true;
	}

	protected boolean isMaskingAction(int actionId) {
		return actionId == MaskingActions.ACTION_ONE || actionId == MaskingActions.ACTION_TWO;
	}

	@Override
	public boolean isMultiObjectActionEnabled(int actionId, StudioNode[] nodes) {
		return this.isMaskingAction(actionId);
	}

	@Override
	public int performMultiObjectAction(int actionId, StudioNode[] nodes) {

		// Every path returns 1, including this early exit for a null or empty selection.
		if (nodes == null || nodes.length == 0) {
			return 1;
		}

		MaskingWizardDialog wizard = new MaskingWizardDialog();
		wizard.getExportOption().setSelected(actionId == MaskingActions.ACTION_TWO);
		wizard.setVisible(true);

		if (wizard.isConfirmed()) {
			// Saves the current cursor so the finally block can restore it even if a runner
			// throws.
			java.awt.Cursor cursor = StudioApplication.getCurrentFrame().getCursor();
			try {
				StudioApplication.getCurrentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				if (wizard.getInPlaceOption().isSelected()) {

					InPlaceMaskingRunner.run(nodes);

				} else {
					ExportMaskingRunner.run(nodes);

				}
			} finally {
				StudioApplication.getCurrentFrame().setCursor(cursor);
			}

			return 1;
		}

		return 1;
	}
}
