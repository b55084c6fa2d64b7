// Stands in for the install agent's Logger: each entry is one line on standard error, naming its level.
package com.ibm.cic.common.logging;

import com.ibm.cic.agent.core.api.ILogLevel;

import org.eclipse.core.runtime.IStatus;

public class Logger {

	private final String name;

	private Logger(String name) {
		this.name = name;
	}

	public static Logger getLogger(Class<?> type) {
		return new Logger(type.getSimpleName());
	}

	public void error(Throwable t) {
		log(ILogLevel.ERROR, null, String.valueOf(t), null);
	}

	public void status(IStatus status) {
		log(status.getSeverity(), null, status.getMessage(), status.getException());
		for (IStatus child : status.getChildren())
			status(child);
	}

	public void log(int level, String href, String description, Throwable t) {
		String levelName = level == ILogLevel.ERROR ? "ERROR" : level == ILogLevel.WARNING ? "WARNING" : "INFO"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		System.err.println(levelName + " " + name + ": " + description.replace('\n', ' ') //$NON-NLS-1$ //$NON-NLS-2$
				+ (href == null ? "" : " <" + href + ">") + (t == null ? "" : " (" + t + ")")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
