// Stands in for the install agent's InstallContext: where the unit is installed.
package com.ibm.cic.agent.core;

public class InstallContext {

	private final String installLocation;

	public InstallContext(String installLocation) {
		this.installLocation = installLocation;
	}

	public String getInstallLocation() {
		return installLocation;
	}
}
