/*
 * Process-wide holder for one progress monitor: a single eagerly created instance whose monitor
 * starts null and is replaced by each setMonitor call.
 */
package com.ibm.cic.agent.core.antInstallAdapter.ant;

import org.eclipse.core.runtime.IProgressMonitor;

public class AntProgress {

	private static final AntProgress INSTANCE = new AntProgress();
	
	private IProgressMonitor monitor = null;
	
	private AntProgress() {		
	}

	public static AntProgress getInstance() {
		return INSTANCE;
	}

	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public IProgressMonitor getMonitor() {
		return monitor;
	}
}
