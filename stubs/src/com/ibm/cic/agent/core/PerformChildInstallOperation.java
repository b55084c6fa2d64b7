// Stands in for the install agent's PerformChildInstallOperation: one child of a perform element, run at one phase.
package com.ibm.cic.agent.core;

import com.ibm.cic.common.commonNativeAdapterData.PerformCommonNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public abstract class PerformChildInstallOperation extends AbstractVariableSubstitution {

	private final int phase;
	private final InstallContext context;

	public PerformChildInstallOperation(int phase, IInstallableUnit iu, InstallContext context, PerformCommonNativeData performData) {
		this.phase = phase;
		this.context = context;
	}

	public int getPhase() {
		return phase;
	}

	@Override
	public InstallContext getInstallContext() {
		return context;
	}

	protected abstract CommonAdapterData getData();

	protected abstract IStatus doPerform(IProgressMonitor monitor) throws CoreException;

	public IStatus perform(InstallTransaction transaction, IProgressMonitor monitor) {
		try {
			return doPerform(monitor);
		} catch (CoreException e) {
			return e.getStatus();
		}
	}
}
