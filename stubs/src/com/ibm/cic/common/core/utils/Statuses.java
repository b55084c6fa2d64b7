// Stands in for the install agent's Statuses: statuses of one severity, and the loading of message bundles.
package com.ibm.cic.common.core.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class Statuses {

	public static final String ID = "com.ibm.cic.agent.core"; //$NON-NLS-1$

	public static final Statuses ST = new Statuses(IStatus.OK);
	public static final Statuses ERROR = new Statuses(IStatus.ERROR);

	private final int severity;

	private Statuses(int severity) {
		this.severity = severity;
	}

	public IStatus get(String message, Object[] args) {
		return new Status(severity, ID, NLS.bind(message, args));
	}

	public CicMultiStatus getMultiStatus(String message, Object[] args) {
		return new CicMultiStatus(severity, NLS.bind(message, args));
	}

	public void initializeMessages(String bundleName, Class<?> type) {
		NLS.initializeMessages(bundleName, type);
	}
}
