/*
 * Runs builds that use the progressMonitor task and checks what the monitor recorded. Each step is
 * reported as a sub-task, from a message formatted with its args or from a key looked up in a
 * resource bundle on the given classpath, and its duration is reported as work done.
 */
package com.ibm.cic.agent.core.antInstallAdapter.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.agent.core.antInstallAdapter.AdapterTestCase;

import java.io.FileOutputStream;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

public class ProgressEventTest extends AdapterTestCase {

	@Test
	public void scriptsReportProgressToTheMonitor() throws Exception {
		write("bundles/steps.properties", "copying=Copying {0} of {1}\n");
		buildFile("<target name='main'><progressMonitor message='Step {0}' duration='3'><arg value='one'/></progressMonitor>"
				+ "<progressMonitor key='copying' resourceBundle='steps' classpath='bundles'><arg line='a b'/></progressMonitor></target>");

		assertTrue(install(data("antFile", "build.xml", "description", "Installing", "approximateTime", "7")).isOK());
		// description and approximateTime begin a task of 7, and arg line splits into a and b.
		// Duration 3 gives worked 3, and the step without a duration is expected to report worked
		// 7.
		assertEquals(List.of("task Installing 7", "sub  ", "sub Step one", "worked 3", "sub Copying a of b", "worked 7"), progress);
	}

	@Test
	public void aMissingKeyFailsAndADurationThatIsNoNumberWorksOneUnit() throws Exception {
		write("bundles/steps.properties", "copying=Copying\n");
		buildFile("<target name='main'><progressMonitor message='Soon' duration='soon'/></target>"
				+ "<target name='missing'><progressMonitor key='nothing' resourceBundle='steps' classpath='bundles'/></target>"
				+ "<target name='absent'><progressMonitor key='copying' resourceBundle='steps' classpath='other.jar'/></target>");
		// other.jar is first written empty, then rewritten as a jar holding only other.txt, so the
		// steps bundle cannot be found in it.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(write("other.jar", "")))) { //$NON-NLS-1$
			jar.putNextEntry(new JarEntry("other.txt")); //$NON-NLS-1$
		}

		assertTrue(install(data("antFile", "build.xml")).isOK());
		assertTrue(progress.toString(), progress.contains("worked 1"));

		assertEquals(IStatus.ERROR, install(data("antFile", "build.xml", "executeTarget", "missing")).getSeverity());
		assertEquals(IStatus.ERROR, install(data("antFile", "build.xml", "executeTarget", "absent")).getSeverity());
		assertFalse("the classpath's jar is closed", openFiles().toString().contains("other.jar")); //$NON-NLS-1$
	}
}
