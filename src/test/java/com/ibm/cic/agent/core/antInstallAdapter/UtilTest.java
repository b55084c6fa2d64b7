/*
 * Checks how Util.getStatusSeverity reads a project's im.status properties. A severity name in any
 * case wins, then the uid's letter I, W or E in either case, and ERROR is used when neither is
 * recognised.
 */
package com.ibm.cic.agent.core.antInstallAdapter;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.tools.ant.Project;
import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

public class UtilTest {

	private static int severity(String severity, String uid) {
		Project project = new Project();
		if (severity != null)
			project.setProperty("im.status.severity", severity);
		if (uid != null)
			project.setProperty("im.status.uid", uid);
		return Util.getStatusSeverity(project, new File("build.xml"), true);
	}

	@Test
	public void severityFromItsNameInAnyCaseThenTheUidsLetterThenError() {
		assertEquals(IStatus.ERROR, severity("error", "ABC0001I"));
		assertEquals(IStatus.WARNING, severity("Warning", null));
		assertEquals(IStatus.INFO, severity("INFO", null));

		assertEquals(IStatus.WARNING, severity(null, "ABC0001w"));
		assertEquals(IStatus.ERROR, severity("unknown", "ABC0001E"));
		assertEquals(IStatus.INFO, severity(null, "ABC0001I"));

		assertEquals(IStatus.ERROR, severity(null, null));
		assertEquals(IStatus.ERROR, severity("x", "ABC0001X"));
		// An empty uid has no letter to read, so it falls back to ERROR, like the unknown X above.
		assertEquals(IStatus.ERROR, severity(null, ""));
	}
}
