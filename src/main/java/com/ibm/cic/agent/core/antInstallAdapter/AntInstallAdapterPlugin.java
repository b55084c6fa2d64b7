/*
 * Keeps the last constructed activator in a static field, so getDefault gives null until one has
 * been constructed.
 */
package com.ibm.cic.agent.core.antInstallAdapter;

import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in's activator. The framework creates it, and getDefault returns that instance.
 */
public class AntInstallAdapterPlugin extends Plugin {

	private static AntInstallAdapterPlugin plugin;

	public AntInstallAdapterPlugin() {
		plugin = this;
	}

	public static AntInstallAdapterPlugin getDefault() {
		return plugin;
	}
}
