/*
 * Runs real Ant builds through the adaptor and checks the files they leave in the install location
 * and the statuses returned. The tests cover which phase's data each call runs, how attributes
 * choose the file, directory, target and logging, and how failures and a script's im.status
 * properties become statuses.
 */
package com.ibm.cic.agent.core.antInstallAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.common.antAdapterData.ant.PropertyAntData;
import com.ibm.cic.common.core.model.InstallableUnitPair;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

public class AntInstallAdapterTest extends AdapterTestCase {

	@Test
	public void eachPhaseRunsOnlyTheDataDeclaredForIt() throws Exception {
		buildFile("<target name='main'><touch file='${phase}'/></target>");
		InstallableUnitPair pair = pair(perform(10, data("antFile", "build.xml"), new PropertyAntData("phase", "10")),
				perform(21, data("antFile", "build.xml"), new PropertyAntData("phase", "21")),
				perform(30, data("antFile", "build.xml"), new PropertyAntData("phase", "30")));

		assertTrue(adaptor.preInstallConfigure(pair, context, monitor).isOK());
		// location.list gives bare names, and touch with ${phase} makes a file named after the
		// phase, so after preInstallConfigure only the phase-10 data has run.
		assertEquals(Set.of("build.xml", "10"), Set.of(location.list()));
		assertTrue(adaptor.install(pair, context, monitor).isOK());
		assertEquals(Set.of("build.xml", "10", "21"), Set.of(location.list()));
		assertTrue(adaptor.postInstallConfigure(pair, context, monitor).isOK());
		assertEquals(Set.of("build.xml", "10", "21", "30"), Set.of(location.list()));
	}

	@Test
	public void configuresTheBuildFromTheData() throws Exception {
		write("scripts/build.xml", "<project default='first'>"
				+ "<target name='first'><echo file='first.txt' message='${home}'/></target>"
				+ "<target name='second'><touch file='second.txt'/></target></project>");

		// An empty executeTarget is expected to run the default target first, and
		// ${installLocation} in a property value is expected to become the location, so first.txt
		// holds the location plus /bin.
		assertTrue(install(data("antFile", "build.xml", "workingDirectory", "scripts", "executeTarget", ""),
				new PropertyAntData("home", "${installLocation}/bin")).isOK());
		assertEquals(location.getPath() + "/bin", Files.readString(new File(location, "scripts/first.txt").toPath()));
		assertFalse(new File(location, "scripts/second.txt").exists());

		assertTrue(install(data("antFile", "build.xml", "workingDirectory", "scripts", "executeTarget", "second")).isOK());
		assertTrue(new File(location, "scripts/second.txt").exists());
	}

	@Test
	public void logsTheBuildUnderTheWorkingDirectoryAtTheGivenLevel() throws Exception {
		write("scripts/build.xml", "<project default='main'><target name='main'><echo level='verbose' message='@chatty@'/></target></project>");
		Map<String, String> data = data("antFile", "build.xml", "workingDirectory", "scripts", "logFile", "ant.log", "logLevel", "verbose");
		File log = new File(location, "scripts/ant.log");

		assertTrue(install(data).isOK());
		assertTrue(Files.readString(log.toPath()).contains("@chatty@"));

		// At warn the verbose echo is filtered out, which leaves the log empty.
		data.put("logLevel", "warn");
		assertTrue(install(data).isOK());
		assertFalse("a log left empty is deleted", log.exists());
	}

	@Test
	public void logLevelsByNameAndDigitAndUnknownAsInfo() throws Exception {
		buildFile("<target name='main'><echo level='error' message='@0@'/><echo level='warning' message='@1@'/>"
				+ "<echo level='info' message='@2@'/><echo level='verbose' message='@3@'/><echo level='debug' message='@4@'/></target>");
		// Each row is a name and the highest echo level it shows, from 0 for error to 4 for debug.
		// The digit is tried too, and the unknown name loud acts as info. So warn and 1 must both
		// show @0@ and @1@ but not @2@ to @4@.
		String[][] levels = { { "err", "0" }, { "warn", "1" }, { "info", "2" }, { "verbose", "3" }, { "debug", "4" }, { "loud", "2" } };
		for (String[] level : levels) {
			for (String given : level) {
				assertTrue(install(data("antFile", "build.xml", "logFile", "ant.log", "logLevel", given)).isOK());
				// Each run is expected to replace ant.log; if it appended, the checks for hidden
				// levels would see lines from earlier runs.
				String log = Files.readString(new File(location, "ant.log").toPath());
				int shown = Integer.parseInt(level[1]);
				for (int i = 0; i <= 4; i++)
					assertEquals(given + " shows @" + i + "@", i <= shown, log.contains("@" + i + "@"));
			}
		}
	}

	@Test
	public void aFailedBuildGivesAnErrorNamingTheAntFile() throws Exception {
		File build = buildFile("<target name='main'>\n<fail message='broken on purpose'/></target>");

		IStatus status = install(data("antFile", "build.xml"));
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.getMessage().contains(build.getAbsolutePath()));
		String cause = status.getChildren()[0].getMessage();
		assertTrue(cause, cause.contains("broken on purpose") && cause.contains("line 2"));

		status = install(data("antFile", "missing.xml"));
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.getMessage().contains(new File(location, "missing.xml").getAbsolutePath()));

		File log = new File(location, "ant.log");
		// A working directory that does not exist must give an error, and afterwards no descriptor
		// of this process may still point at the log.
		assertEquals(IStatus.ERROR, install(data("antFile", "build.xml", "workingDirectory", "absent", "logFile", log.getPath())).getSeverity());
		assertFalse("the log file is closed", openFiles().contains(log.getPath()));
	}

	@Test
	public void aScriptReportsItsOwnStatus() throws Exception {
		// A fail with no message ends the build after the im.status properties are set. With no
		// severity property, Ant leaves ${severity} unexpanded, which is an unknown name, so the
		// uid's W is expected to give WARNING.
		buildFile("<target name='main'><property name='im.status.message' value='half done'/>"
				+ "<property name='im.status.uid' value='ABC0001W'/><property name='im.status.severity' value='${severity}'/><fail/></target>");

		IStatus status = install(data("antFile", "build.xml"));
		assertEquals(IStatus.WARNING, status.getSeverity());
		assertTrue(status.getMessage().contains("half done"));

		// Here the severity name info wins over the uid's W.
		status = install(data("antFile", "build.xml"), new PropertyAntData("severity", "info"));
		assertEquals(IStatus.INFO, status.getSeverity());
	}
}
