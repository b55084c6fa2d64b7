// Stands in for the install agent's IMLogger: an ILogger that writes through Logger.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.osgi.util.NLS;

public class IMLogger implements ILogger {

	private final Logger log;

	private IMLogger(Logger log) {
		this.log = log;
	}

	public static ILogger getLogger(Class<?> type, Plugin plugin) {
		return new IMLogger(Logger.getLogger(type));
	}

	public void warning(IStatus status) {
		log.status(status);
	}

	public void warning(String message, Object... args) {
		log.log(ILogLevel.WARNING, null, NLS.bind(message, args), null);
	}
}
