/*
 * Gives each test a fresh install location in a JUnit temporary folder, a newly constructed
 * activator and adaptor, and a monitor that records its calls as strings in progress, so
 * subclasses can assert on a build's files and reported progress. Helpers assemble the adapter
 * data: data pairs names with values, perform wraps them in a phase, pair turns them into a unit
 * with nothing replaced, and install runs one phase-21 perform through the adaptor's install.
 */
package com.ibm.cic.agent.core.antInstallAdapter;

import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.common.antAdapterData.ant.AntAntData;
import com.ibm.cic.common.antAdapterData.ant.PropertyAntData;
import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;
import com.ibm.cic.common.commonNativeAdapterData.PerformCommonNativeData;
import com.ibm.cic.common.core.model.InstallableUnitPair;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Does the install agent's part for the tests: an install location, the activator, the adaptor and
 * a monitor that records what it is told.
 */
public abstract class AdapterTestCase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected File location;
	protected InstallContext context;
	protected AntInstallAdapter adaptor;
	/**
	 * Entries read like "task Installing 7", "sub Step one" or "worked 3". JUnit makes a new
	 * instance for each test method, so the list starts empty in every test.
	 */
	protected final List<String> progress = new ArrayList<>();
	protected final IProgressMonitor monitor = new NullProgressMonitor() {
		public void beginTask(String name, int totalWork) {
			progress.add("task " + name + " " + totalWork); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public void subTask(String name) {
			progress.add("sub " + name); //$NON-NLS-1$
		}

		public void worked(int work) {
			progress.add("worked " + work); //$NON-NLS-1$
		}
	};

	@Before
	public void startAgent() throws IOException {
		// Surefire sets a basedir system property, which Ant's Project.init copies over the working
		// directory; the install agent sets none.
		System.clearProperty("basedir"); //$NON-NLS-1$
		location = tmp.newFolder("app"); //$NON-NLS-1$
		context = new InstallContext(location.getPath());
		// Replaces the instance that getDefault returns with one made for this test.
		new AntInstallAdapterPlugin();
		adaptor = new AntInstallAdapter();
	}

	protected File write(String path, String content) throws IOException {
		File file = new File(location, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		return file;
	}

	protected File buildFile(String targets) throws IOException {
		// The project's default target is main, so each build must define main unless
		// executeTarget picks another.
		return write("build.xml", "<project default='main'>" + targets + "</project>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The files this process holds open, read from Linux's /proc. */
	protected static List<String> openFiles() throws IOException {
		List<String> files = new ArrayList<>();
		// Needs /proc, as on Linux; elsewhere opening the folder throws and the test fails.
		try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Path.of("/proc/self/fd"))) { //$NON-NLS-1$
			for (Path descriptor : descriptors) {
				try {
					files.add(Files.readSymbolicLink(descriptor).toString());
				} catch (IOException e) {
					// The listing's own descriptor may be gone by now.
				}
			}
		}
		return files;
	}

	protected static Map<String, String> data(String... namesAndValues) {
		Map<String, String> attributes = new HashMap<>();
		// Reads name, value pairs in turn; a repeated name keeps its last value, and an odd count
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < namesAndValues.length; i += 2)
			attributes.put(namesAndValues[i], namesAndValues[i + 1]);
		return attributes;
	}

	protected static PerformCommonNativeData perform(int phase, Map<String, String> attributes, PropertyAntData... properties) {
		return new PerformCommonNativeData(phase, new AntAntData(attributes, properties));
	}

	protected static InstallableUnitPair pair(ICommonNativeData... data) {
		return new InstallableUnitPair(() -> data, null);
	}

	protected IStatus install(Map<String, String> attributes, PropertyAntData... properties) {
		return adaptor.install(pair(perform(21, attributes, properties)), context, monitor);
	}
}
