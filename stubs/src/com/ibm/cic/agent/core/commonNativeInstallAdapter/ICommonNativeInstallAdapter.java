// Stands in for the install agent's ICommonNativeInstallAdapter: walks a unit's adapter data for a phase and
// hands each child of a perform element of that phase to the adaptor.
package com.ibm.cic.agent.core.commonNativeInstallAdapter;

import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;
import com.ibm.cic.common.commonNativeAdapterData.PerformCommonNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.InstallableUnitPair;
import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class ICommonNativeInstallAdapter {

	protected abstract Logger getLog();

	protected abstract void dispatcher(int phase, IInstallableUnit iu, InstallContext context, ICommonNativeData data,
			IProgressMonitor monitor) throws CoreException;

	protected abstract void customOperation(int phase, IInstallableUnit iu, InstallContext context, ICommonNativeData data,
			PerformCommonNativeData performData, IProgressMonitor monitor) throws CoreException;

	protected IStatus perform(int phase, int replacedPhase, InstallableUnitPair pair, InstallContext context,
			IProgressMonitor monitor) {
		try {
			dispatchAll(phase, pair.getInstallUnit(), context, monitor);
			if (pair.getReplacedUnit() != null)
				dispatchAll(replacedPhase, pair.getReplacedUnit(), context, monitor);
			return Status.OK_STATUS;
		} catch (CoreException e) {
			return e.getStatus();
		}
	}

	private void dispatchAll(int phase, IInstallableUnit iu, InstallContext context, IProgressMonitor monitor) throws CoreException {
		for (ICommonNativeData data : iu.getAdapterData())
			dispatcher(phase, iu, context, data, monitor);
	}

	protected void processCommonOperation(int phase, IInstallableUnit iu, InstallContext context, ICommonNativeData data,
			IProgressMonitor monitor) throws CoreException {
		if (data instanceof PerformCommonNativeData && ((PerformCommonNativeData) data).getPhase() == phase) {
			PerformCommonNativeData performData = (PerformCommonNativeData) data;
			for (CommonAdapterData child : performData.getChildren())
				customOperation(phase, iu, context, child, performData, monitor);
		}
	}

	/**
	 * The agent's own common operations are not part of this stand-in, so no child is handled here.
	 */
	protected boolean processCommonPerformOperation(int phase, IInstallableUnit iu, InstallContext context,
			ICommonNativeData data, PerformCommonNativeData performData, IProgressMonitor monitor) throws CoreException {
		return false;
	}

	public static class SupplementaryLogWriter {

		private final File file;

		private SupplementaryLogWriter(File file) {
			this.file = file;
		}

		public static SupplementaryLogWriter create(String id) throws CoreException {
			try {
				return new SupplementaryLogWriter(File.createTempFile(id, ".log")); //$NON-NLS-1$
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, Statuses.ID, e.getMessage(), e));
			}
		}

		public File getFile() {
			return file;
		}

		/**
		 * Nothing is held open; a log that nothing was written to is not kept.
		 */
		public void close() throws IOException {
			if (file.length() == 0)
				Files.deleteIfExists(file.toPath());
		}
	}
}
