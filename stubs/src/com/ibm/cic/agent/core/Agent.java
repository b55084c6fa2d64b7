// Stands in for the install agent: its file replicator, and a start that does the agent's part for one unit, running
// the unit's Ant data through the "ant" adaptor.
package com.ibm.cic.agent.core;

import com.ibm.cic.agent.core.antInstallAdapter.AntInstallAdapter;
import com.ibm.cic.agent.core.antInstallAdapter.AntInstallAdapterPlugin;
import com.ibm.cic.common.antAdapterData.ant.AntAntData;
import com.ibm.cic.common.antAdapterData.ant.PropertyAntData;
import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;
import com.ibm.cic.common.commonNativeAdapterData.PerformCommonNativeData;
import com.ibm.cic.common.core.model.InstallableUnitPair;
import com.ibm.cic.common.core.utils.FileReplicator;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;

public class Agent {

	private static final Agent INSTANCE = new Agent();

	private final FileReplicator javaFileReplicator = new FileReplicator();

	public static Agent getInstance() {
		return INSTANCE;
	}

	public FileReplicator getJavaFileReplicator() {
		return javaFileReplicator;
	}

	/**
	 * Arguments: the install location and a unit file, whose keys are PHASE.ATTRIBUTE or
	 * PHASE.property.NAME (see the README).
	 */
	public static void main(String[] args) {
		Properties unit = new Properties();
		try (Reader in = new FileReader(args[1])) {
			unit.load(in);
		} catch (IOException | ArrayIndexOutOfBoundsException e) {
			System.out.println("usage: Agent <install location> <unit file>"); //$NON-NLS-1$
			System.exit(2);
		}
		Map<Integer, Map<String, String>> attributes = new TreeMap<>();
		Map<Integer, List<PropertyAntData>> properties = new HashMap<>();
		for (String key : unit.stringPropertyNames()) {
			int dot = key.indexOf('.');
			int phase = Integer.parseInt(key.substring(0, dot));
			String name = key.substring(dot + 1);
			Map<String, String> phaseAttributes = attributes.computeIfAbsent(phase, p -> new HashMap<>());
			if (name.startsWith("property.")) //$NON-NLS-1$
				properties.computeIfAbsent(phase, p -> new ArrayList<>())
						.add(new PropertyAntData(name.substring("property.".length()), unit.getProperty(key))); //$NON-NLS-1$
			else
				phaseAttributes.put(name, unit.getProperty(key));
		}
		List<ICommonNativeData> data = new ArrayList<>();
		attributes.forEach((phase, phaseAttributes) -> data.add(new PerformCommonNativeData(phase, new AntAntData(phaseAttributes,
				properties.getOrDefault(phase, List.of()).toArray(new PropertyAntData[0])))));

		File installLocation = new File(args[0]).getAbsoluteFile();
		installLocation.mkdirs();
		new AntInstallAdapterPlugin();
		AntInstallAdapter adaptor = new AntInstallAdapter();
		InstallContext context = new InstallContext(installLocation.getPath());
		InstallableUnitPair pair = new InstallableUnitPair(() -> data.toArray(new ICommonNativeData[0]), null);
		IProgressMonitor monitor = new NullProgressMonitor() {
			public void beginTask(String name, int totalWork) {
				System.out.println("task: " + name + " (total work " + totalWork + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			public void subTask(String name) {
				System.out.println("  sub-task: " + name); //$NON-NLS-1$
			}

			public void worked(int work) {
				System.out.println("  worked: " + work); //$NON-NLS-1$
			}
		};
		report(adaptor, "preInstallConfigure", adaptor.preInstallConfigure(pair, context, monitor)); //$NON-NLS-1$
		report(adaptor, "install", adaptor.install(pair, context, monitor)); //$NON-NLS-1$
		report(adaptor, "postInstallConfigure", adaptor.postInstallConfigure(pair, context, monitor)); //$NON-NLS-1$
	}

	private static void report(IInstallAdaptor adaptor, String phase, IStatus status) {
		System.out.println(adaptor.getId() + " " + phase + ": " + severityName(status) + " " + status.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		printChildren(status, "  "); //$NON-NLS-1$
		if (!status.isOK())
			System.exit(1);
	}

	private static void printChildren(IStatus status, String indent) {
		for (IStatus child : status.getChildren()) {
			System.out.println(indent + severityName(child) + " " + child.getMessage()); //$NON-NLS-1$
			printChildren(child, indent + "  "); //$NON-NLS-1$
		}
	}

	private static String severityName(IStatus status) {
		switch (status.getSeverity()) {
		case IStatus.OK:
			return "OK"; //$NON-NLS-1$
		case IStatus.INFO:
			return "INFO"; //$NON-NLS-1$
		case IStatus.WARNING:
			return "WARNING"; //$NON-NLS-1$
		case IStatus.ERROR:
			return "ERROR"; //$NON-NLS-1$
		default:
			return "CANCEL"; //$NON-NLS-1$
		}
	}
}
