// Stands in for the install agent's AbstractVariableSubstitution: replaces ${installLocation} in data values.
package com.ibm.cic.agent.core;

import com.ibm.cic.common.core.utils.Statuses;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractVariableSubstitution {

	public enum AllowAbsolutePath { TRUE, FALSE }

	public static class VariableSubstitutionException extends CoreException {
		private static final long serialVersionUID = 1L;

		public VariableSubstitutionException(String name) {
			super(new Status(IStatus.ERROR, Statuses.ID, "Unknown variable: " + name)); //$NON-NLS-1$
		}
	}

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}"); //$NON-NLS-1$

	public abstract InstallContext getInstallContext();

	public String performVariableSubstitutions(String value) throws VariableSubstitutionException {
		return performVariableSubstitutions(value, AllowAbsolutePath.FALSE);
	}

	public String performVariableSubstitutions(String value, AllowAbsolutePath allowAbsolutePath) throws VariableSubstitutionException {
		if (value == null)
			return null;
		Matcher matcher = VARIABLE.matcher(value);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			if (!"installLocation".equals(matcher.group(1))) //$NON-NLS-1$
				throw new VariableSubstitutionException(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(getInstallContext().getInstallLocation()));
		}
		return matcher.appendTail(result).toString();
	}
}
