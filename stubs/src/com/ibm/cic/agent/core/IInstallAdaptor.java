// Stands in for the install agent's IInstallAdaptor: the phases that the agent calls on an adaptor.
package com.ibm.cic.agent.core;

import com.ibm.cic.common.core.model.InstallableUnitPair;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IInstallAdaptor {

	String getId();

	IStatus preInstallConfigure(InstallableUnitPair pair, InstallContext context, IProgressMonitor monitor);

	IStatus install(InstallableUnitPair pair, InstallContext context, IProgressMonitor monitor);

	IStatus postInstallConfigure(InstallableUnitPair pair, InstallContext context, IProgressMonitor monitor);
}
