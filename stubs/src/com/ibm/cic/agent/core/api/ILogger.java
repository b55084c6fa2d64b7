// Stands in for the install agent's ILogger: the warnings that the plug-in logs.
package com.ibm.cic.agent.core.api;

import org.eclipse.core.runtime.IStatus;

public interface ILogger {

	void warning(IStatus status);

	void warning(String message, Object... args);
}
