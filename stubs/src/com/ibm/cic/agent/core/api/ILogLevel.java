// Stands in for the install agent's ILogLevel: the levels of its log, valued as IStatus severities.
package com.ibm.cic.agent.core.api;

public interface ILogLevel {

	int INFO = 1;
	int WARNING = 2;
	int ERROR = 4;
}
