/*
 * Runs Ant-based install work for the "ant" adapter id. Each of the three install phases passes
 * its own fixed pair of numbers to the inherited perform. The overridden hooks send dispatching to
 * the common operation handling. customOperation uses the common perform handling first. Only when
 * that reports the data unprocessed, and the data is AntAntData, does it run an
 * AntInstallOperation with a fresh supplementary log writer. Failed statuses come back out as
 * CoreException.
 */
package com.ibm.cic.agent.core.antInstallAdapter;

import com.ibm.cic.agent.core.IInstallAdaptor;
import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.InstallTransaction;
import com.ibm.cic.agent.core.antInstallAdapter.ant.AntInstallOperation;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.ICommonNativeInstallAdapter;
import com.ibm.cic.common.antAdapterData.ant.AntAntData;
import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;
import com.ibm.cic.common.commonNativeAdapterData.PerformCommonNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.InstallableUnitPair;
import com.ibm.cic.common.logging.Logger;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class AntInstallAdapter extends ICommonNativeInstallAdapter implements IInstallAdaptor {
	
	private final Logger log = Logger.getLogger(AntInstallAdapter.class);
	
	static public final String ID= "ant"; //$NON-NLS-1$
	/**
	 * Returns the constant "ant", the same id used to name this adapter's supplementary log
	 * writer.
	 */
	public String getId() {
		return ID;
	}	
	
	@Override
	public IStatus preInstallConfigure(InstallableUnitPair tuple,
			InstallContext imContext, IProgressMonitor monitor) {
		return perform(10, 40, 
				tuple, imContext, monitor);
	}
	
	@Override
	public IStatus install(InstallableUnitPair tuple, InstallContext imContext,
			IProgressMonitor monitor) {
		return perform(21, 51,
				tuple, imContext, monitor);
	}
	
	@Override
	public IStatus postInstallConfigure(InstallableUnitPair tuple,
			InstallContext imContext, IProgressMonitor monitor) {
		return perform(30, 60,
				tuple, imContext, monitor);
	}

	@Override
	protected Logger getLog() {
		return log;
	}

	@Override
	protected void dispatcher(int phase, IInstallableUnit iu,
			InstallContext context, ICommonNativeData data,
			IProgressMonitor monitor) throws CoreException {
		// All phase data is handed to the inherited common handling unchanged; this adapter adds
		// no phase-specific dispatch of its own.
		processCommonOperation(phase, iu, context, data, monitor);
	}

	@Override
	protected void customOperation(int phase, IInstallableUnit iu,
			InstallContext context, ICommonNativeData data,
			PerformCommonNativeData performData, IProgressMonitor monitor)
			throws CoreException {
		
		// Ant execution is a fallback. Data that the common perform handling already processed, or
		// data that is not AntAntData, leaves this method without running Ant.
		boolean processed = processCommonPerformOperation(phase, iu, context, data, performData, monitor);
		if( processed == false && data instanceof AntAntData ) {
			// A new writer is created for every Ant run. It is closed in the finally block, so it
			// is released whether the operation returns or throws.
			SupplementaryLogWriter writer= SupplementaryLogWriter.create(ID);
			
			try {
				AntInstallOperation op= new AntInstallOperation(
						phase, iu, context, (AntAntData)data, performData, writer);
				
				IStatus status= op.perform(InstallTransaction.NULL, monitor);
				// A non-OK status, including warnings and infos, is raised as a CoreException
				// carrying that status. Callers therefore see Ant outcomes only as success or
				// exception.
				if( !status.isOK() ) {
					throw new CoreException(status);
				}
			}
			finally {
				try {
					writer.close();
				} catch (IOException e) {
					// A failure to close the log writer is reported as an error CoreException
					// wrapping the IOException, with no message text.
					throw Util.coreException(e, null);
				}
			}
		}
	
	}
	
}
