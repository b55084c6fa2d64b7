/*
 * Static helpers for the Ant adapter. They build error statuses and CoreExceptions under the
 * adapter's plugin id, and wrap Ant failures in a multi-status that names the Ant file. They also
 * turn status properties that an Ant script left on its Project into an IStatus. Severity is
 * resolved in a fixed order: first an explicit severity property, then the last letter of the uid
 * property, then ERROR by default. Problems with those properties are logged as warnings rather
 * than thrown. Log-level names and their digit forms are kept side by side so either spelling can
 * select an Ant output level.
 */
package com.ibm.cic.agent.core.antInstallAdapter;

import com.ibm.cic.agent.core.antInstallAdapter.api.AntProperties;
import com.ibm.cic.agent.core.api.ILogger;
import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.cic.agent.core.api.IMStatuses;
import com.ibm.cic.common.core.utils.CicMultiStatus;
import com.ibm.cic.common.core.utils.Statuses;

import java.io.File;
import java.util.ArrayList;

import org.apache.tools.ant.Project;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class Util {
	public static final String EMPTY = ""; //$NON-NLS-1$
	
	public static final String ANT_LOGLVL_WARN = "warn"; //$NON-NLS-1$
	public static final String ANT_LOGLVL_VERBOSE = "verbose"; //$NON-NLS-1$
	public static final String ANT_LOGLVL_INFO = "info"; //$NON-NLS-1$
	public static final String ANT_LOGLVL_ERROR = "err"; //$NON-NLS-1$
	public static final String ANT_LOGLVL_DEBUG = "debug"; //$NON-NLS-1$
	
	/**
	 * Digit forms of the level names above, accepted interchangeably with the names when the
	 * configured log level is mapped.
	 */
	public static final String ANT_LOGLVL_ERROR_N = "0"; //$NON-NLS-1$
	public static final String ANT_LOGLVL_WARN_N = "1"; //$NON-NLS-1$
	public static final String ANT_LOGLVL_INFO_N = "2"; //$NON-NLS-1$
	public static final String ANT_LOGLVL_VERBOSE_N = "3"; //$NON-NLS-1$
	public static final String ANT_LOGLVL_DEBUG_N = "4"; //$NON-NLS-1$

	public static final String ANT_VAR_ANTFILE = "ant.file"; //$NON-NLS-1$ 
	public static final String ANT_VAR_PROJHELPER = "ant.projectHelper"; //$NON-NLS-1$

	public static final boolean DEBUG = false;
	// Debug output is disabled.
	public static void antDebug(String msg) {
	}
	
	public static CoreException coreException(String s) {
		return new CoreException(errorStatus(s, null));
	}
	public static CoreException coreException(Throwable t, String s) {
		return new CoreException(errorStatus(s, t));
	}
	/**
	 * Every error status built here has code 0 and the fixed plugin id; the message and the
	 * throwable may each be null.
	 */
	public static IStatus errorStatus(String s, Throwable t) {
		return new Status(IStatus.ERROR, "com.ibm.cic.agent.core.antInstallAdapter", 0, s, t); //$NON-NLS-1$
	}

	/**
	 * The outer multi-status carries the AntException message formatted with the absolute Ant file
	 * path, and the original status is nested as its only child.
	 */
	public static CicMultiStatus antExceptionStatus(IStatus originalStatus, File antFile) {
		CicMultiStatus antErrorStatus = Statuses.ERROR.getMultiStatus(Messages.AntException, 
				new Object[] {antFile.getAbsolutePath()});
		antErrorStatus.add(originalStatus);
		return antErrorStatus;
	}
	
	/**
	 * Returns null unless the script set a message property with non-blank text. Callers must be
	 * ready to build their own status in that case. The severity lookup warns about a missing
	 * severity only when some message property is present.
	 */
	public static IStatus getStatus(Project project, File antFile) {
		IStatus status = null;
		String message = project.getProperty(AntProperties.MESSAGE_PROPERTY_NAME);
		String explanation = project.getProperty(AntProperties.EXPLANATION_PROPERTY_NAME);
		String useraction = project.getProperty(AntProperties.USERACTION_PROPERTY_NAME);

		int severity = getStatusSeverity(project, antFile, message != null);
		String uid = getStatusUid(project, antFile);
		
		if (message != null && message.trim().length() > 0) {
			switch (severity) {
			case IStatus.INFO:
				status = IMStatuses.INFO.get(uid, explanation, useraction, 0, message, new Object[0]);
				break;
			case IStatus.WARNING:
				status = IMStatuses.WARNING.get(uid, explanation, useraction, 0, message, new Object[0]);
				break;
			// Because getStatusSeverity falls back to ERROR, this default branch covers both an
			// explicit ERROR and any unresolved severity.
			default:
				status = IMStatuses.ERROR.get(uid, explanation, useraction, 0, message, new Object[0]);
				break;
			}
		} else {
			// No status is produced here. If the script defined explanation, user action or uid
			// without a usable message, a warning lists which of those were set, so the dropped
			// values are not silent.
			ArrayList<String> definedProperties = new ArrayList<String>();
			if (explanation != null)
				definedProperties.add(AntProperties.EXPLANATION_PROPERTY_NAME);
			if (useraction != null)
				definedProperties.add(AntProperties.USERACTION_PROPERTY_NAME);
			if (uid != null)
				definedProperties.add(AntProperties.UID_PROPERTY_NAME);

			if (definedProperties.size() > 0) {
				ILogger logger = IMLogger.getLogger(Util.class, AntInstallAdapterPlugin.getDefault());
				logger.warning(Messages.missing_status_message_property, AntProperties.MESSAGE_PROPERTY_NAME, definedProperties.toString());
			}
		}
		return status;
	}
	
	/**
	 * Returns the uid as found, even when it does not match UID_PATTERN. A mismatch only produces
	 * a warning naming the Ant file and the bad uid.
	 */
	private static String getStatusUid(Project project, File antFile) {
		String uid = project.getProperty(AntProperties.UID_PROPERTY_NAME);
		if (uid != null && !uid.matches(AntProperties.UID_PATTERN)) {
			ILogger logger = IMLogger.getLogger(Util.class, AntInstallAdapterPlugin.getDefault());
			logger.warning(IMStatuses.WARNING.get(Messages.BadUidFormat$uid, Messages.BadUidFormat$explanation, Messages.BadUidFormat$useraction,
					0, Messages.BadUidFormat, new Object[] { antFile.getAbsolutePath(), uid }));
		}
		return uid;
	}

	/**
	 * Resolves severity in three steps, and each later step runs only if the earlier ones left
	 * severity at -1. If all three fail it returns IStatus.ERROR, and it logs a warning first only
	 * when warnIfNotSpecified is true.
	 */
	public static int getStatusSeverity(Project project, File antFile, boolean warnIfNotSpecified) {
		int severity = -1;
		String severityValue = project.getProperty(AntProperties.SEVERITY_PROPERTY_NAME);
		// Values of one character or fewer are skipped at this step. Longer values are
		// upper-cased, so the comparison with the AntProperties constants ignores case.
		if (severityValue != null && severityValue.length() > 1) {
			String uppercaseSeverityValue = severityValue.toUpperCase();
			if (AntProperties.ERROR_SEVERITY_VALUE.equals(uppercaseSeverityValue))
				severity = IStatus.ERROR;
			else if (AntProperties.WARNING_SEVERITY_VALUE.equals(uppercaseSeverityValue))
				severity = IStatus.WARNING;
			else if (AntProperties.INFO_SEVERITY_VALUE.equals(uppercaseSeverityValue))
				severity = IStatus.INFO;
		}
		
		// With no usable severity property, the uid's last character decides. For example, a uid
		// ending in "w" gives "W", which selects the first of the ERROR, WARNING and INFO
		// constants, checked in that order, that starts with "W".
		if (severity < 0) {
			String uid = getStatusUid(project, antFile);
			if (uid != null && uid.length() > 0) {
				String letter = uid.substring(uid.length()-1).toUpperCase();
				if (AntProperties.ERROR_SEVERITY_VALUE.startsWith(letter))
					severity = IStatus.ERROR; 
				else if (AntProperties.WARNING_SEVERITY_VALUE.startsWith(letter))
					severity = IStatus.WARNING;
				else if (AntProperties.INFO_SEVERITY_VALUE.startsWith(letter))
					severity = IStatus.INFO;
			}
				
		}
		
		if (severity < 0) {
			if (warnIfNotSpecified) {
				ILogger logger = IMLogger.getLogger(Util.class, AntInstallAdapterPlugin.getDefault());
				logger.warning(IMStatuses.WARNING.get(Messages.BadSeverityFormat$uid, Messages.BadSeverityFormat$explanation, Messages.BadSeverityFormat$useraction,
						0, Messages.BadSeverityFormat, new Object[] { antFile.getAbsolutePath(), severityValue }));
			}
			severity = IStatus.ERROR;
		}
		
		return severity;
	}
	
}
