/*
 * Defines the property names under which a status's message, explanation, user action, uid and
 * severity are stored, plus the three severity strings and a pattern for splitting a uid.
 */
package com.ibm.cic.agent.core.antInstallAdapter.api;

public class AntProperties {
	
	public static final String MESSAGE_PROPERTY_NAME = "im.status.message"; //$NON-NLS-1$
	public static final String EXPLANATION_PROPERTY_NAME = "im.status.explanation"; //$NON-NLS-1$
	public static final String USERACTION_PROPERTY_NAME = "im.status.useraction"; //$NON-NLS-1$
	public static final String UID_PROPERTY_NAME = "im.status.uid"; //$NON-NLS-1$
	public static final String SEVERITY_PROPERTY_NAME = "im.status.severity"; //$NON-NLS-1$
	public static final String ERROR_SEVERITY_VALUE = "ERROR"; //$NON-NLS-1$
	public static final String WARNING_SEVERITY_VALUE = "WARNING"; //$NON-NLS-1$
	public static final String INFO_SEVERITY_VALUE = "INFO"; //$NON-NLS-1$
	/**
	 * Group 1 greedily takes everything before the final character and group 2 takes that last
	 * character; for example "ABC123E" splits into "ABC123" and "E".
	 */
	public static final String UID_PATTERN = "(.*)([E|W|I])"; //$NON-NLS-1$

}
