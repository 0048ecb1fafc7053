package com.alvino.permission.guiwizard;

import com.alvino.permission.nodes.PermissionAttributeNode;

/** Placeholder until the replicate-permissions wizard (job P7) is written. */
public class ReplicateWizard {

	public static void start(PermissionAttributeNode node) {
		throw new UnsupportedOperationException("the replicate wizard is not written yet (job P7)");
	}
}
