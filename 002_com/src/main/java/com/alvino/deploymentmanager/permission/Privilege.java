/*
 * Public fields describing one grant. getCopy gives the copy its own details vector, so adding
 * details to the copy leaves the original unchanged, while the object reference dbo is shared by
 * both.
 */
package com.alvino.deploymentmanager.permission;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.Vector;

/**
 * One granted privilege: its kind, the privilege, its details (e.g. columns), the object,
 * grantor and grantee.
 */
public class Privilege {
	public int type;
	public String privilege;
	public Vector details = new Vector();
	public DatabaseObject dbo;
	public String grantor;
	public String grantee;
	public int id;

	public Privilege getCopy() {
		Privilege copy = new Privilege();
		copy.type = type;
		copy.privilege = privilege;
		// A new Vector holding the same elements, so the two lists change independently.
		copy.details = new Vector(details);
		copy.dbo = dbo;
		copy.grantor = grantor;
		copy.grantee = grantee;
		copy.id = id;
		return copy;
	}

	/** The details separated by commas. */
	public String getFormattedDetails() {
		StringBuffer text = new StringBuffer();
		// Details [a, b] give "a, b"; an empty vector gives "".
		for (int i = 0; i < details.size(); i++) {
			if (i > 0) {
				text.append(", ");
			}
			text.append(details.elementAt(i));
		}
		return text.toString();
	}
}
