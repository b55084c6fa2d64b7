// Stands in for the install agent's InstallableUnitPair: the unit to install and the unit that it replaces, if any.
package com.ibm.cic.common.core.model;

public class InstallableUnitPair {

	private final IInstallableUnit installUnit;
	private final IInstallableUnit replacedUnit;

	public InstallableUnitPair(IInstallableUnit installUnit, IInstallableUnit replacedUnit) {
		this.installUnit = installUnit;
		this.replacedUnit = replacedUnit;
	}

	public IInstallableUnit getInstallUnit() {
		return installUnit;
	}

	public IInstallableUnit getReplacedUnit() {
		return replacedUnit;
	}
}
