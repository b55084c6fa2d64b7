// Stands in for the install agent's IMStatuses: statuses of one severity that carry a uid, explanation and user action.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.utils.Statuses;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class IMStatuses {

	public static final IMStatuses INFO = new IMStatuses(IStatus.INFO);
	public static final IMStatuses WARNING = new IMStatuses(IStatus.WARNING);
	public static final IMStatuses ERROR = new IMStatuses(IStatus.ERROR);

	private final int severity;

	private IMStatuses(int severity) {
		this.severity = severity;
	}

	public IStatus get(String uid, String explanation, String userAction, int code, String message, Object[] args) {
		StringBuilder text = new StringBuilder();
		if (uid != null)
			text.append(uid).append(": "); //$NON-NLS-1$
		text.append(NLS.bind(message, args));
		if (explanation != null)
			text.append('\n').append(explanation);
		if (userAction != null)
			text.append('\n').append(userAction);
		return new Status(severity, Statuses.ID, code, text.toString(), null);
	}
}
