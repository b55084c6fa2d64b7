// Stands in for the install agent's CicMultiStatus: a multi-status that starts at a given severity.
package com.ibm.cic.common.core.utils;

import org.eclipse.core.runtime.MultiStatus;

public class CicMultiStatus extends MultiStatus {

	public CicMultiStatus(int severity, String message) {
		super(Statuses.ID, 0, message, null);
		setSeverity(severity);
	}
}
