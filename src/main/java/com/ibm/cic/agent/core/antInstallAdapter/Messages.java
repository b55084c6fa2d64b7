/*
 * Holds the text of the Ant install adapter's messages as public static String fields, which a
 * static initializer fills once when the class loads.
 */
package com.ibm.cic.agent.core.antInstallAdapter;

import com.ibm.cic.common.core.utils.Statuses;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the message bundle, passed to the loader below.
	 */
	private static final String BUNDLE_NAME = "com.ibm.cic.agent.core.antInstallAdapter.messages";//$NON-NLS-1$

	public static String invoking_antfile;

	public static String error_no_antData;

	public static String error_see_log;

	public static String missing_status_message_property;

	public static String BadSeverityFormat;
	/**
	 * Each $explanation, $useraction and $uid field sits beside its base message, grouping a
	 * status's extra detail under one key.
	 */
	public static String BadSeverityFormat$explanation;
	public static String BadSeverityFormat$useraction;
	public static String BadSeverityFormat$uid;
	
	public static String BadUidFormat;
	public static String BadUidFormat$explanation;
	public static String BadUidFormat$useraction;
	public static String BadUidFormat$uid;
	
	public static String AntException;
	public static String AntException$explanation;
	public static String AntException$useraction;
	public static String AntException$uid;
	
	public static String AntExceptionOriginalMessage;
	
	static {
		// Runs before any field is first read, so callers never see the fields unset.
		Statuses.ST.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
