/*
 * Runs one Ant build for an install phase and reports the outcome as an IStatus. init resolves and
 * opens the log file before any Ant work. doPerform resolves the Ant file and builds a Project
 * with a base directory, the configured properties, a progress task and a DefaultLogger writing to
 * that log. It then parses the file and runs the configured target or the default one. Failures
 * are turned into statuses, preferring ones the script described through properties. Afterwards an
 * empty log file is deleted, and a non-empty one is logged as a link with the result's severity.
 * The progress monitor reaches Ant tasks through the AntProgress singleton.
 */
package com.ibm.cic.agent.core.antInstallAdapter.ant;

import com.ibm.cic.agent.core.AbstractVariableSubstitution;
import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.PerformChildInstallOperation;
import com.ibm.cic.agent.core.antInstallAdapter.Messages;
import com.ibm.cic.agent.core.antInstallAdapter.Util;
import com.ibm.cic.agent.core.antInstallAdapter.tasks.ProgressEvent;
import com.ibm.cic.agent.core.api.ILogLevel;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.ICommonNativeInstallAdapter;
import com.ibm.cic.common.antAdapterData.ant.AntAntData;
import com.ibm.cic.common.antAdapterData.ant.PropertyAntData;
import com.ibm.cic.common.commonNativeAdapterData.PerformCommonNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;
import com.ibm.cic.common.core.utils.Encodings;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class AntInstallOperation extends PerformChildInstallOperation {
	private static final Logger log= Logger.getLogger(AntInstallOperation.class);
	
	final static String CLASSPATH_SEPARATOR= ";"; //$NON-NLS-1$
	private final AntAntData data;
	private final ICommonNativeInstallAdapter.SupplementaryLogWriter writer;
	/**
	 * Set by init and closed in doPerform's finally blocks. It is null until init has run.
	 */
	private PrintStream ps_antlogfile;
	/**
	 * Same path as the stream above. After the build, its size decides whether the log is deleted
	 * or reported.
	 */
	private File antLogfile= null;
	
	public AntInstallOperation(int phase, IInstallableUnit iu, InstallContext imContext, 
			AntAntData data, PerformCommonNativeData performData,
			ICommonNativeInstallAdapter.SupplementaryLogWriter writer) {
		super(phase, iu, imContext, performData);
		this.data= data;
		this.writer= writer;
	}

	@Override
	protected CommonAdapterData getData() {
		return data;
	}
	
	
	/**
	 * Requires non-null data. Otherwise it throws before any file is touched, which also means
	 * doPerform never reaches its finally block with a null stream.
	 */
	private void init() throws CoreException {
		if (data == null) {
			String msg= Messages.error_no_antData;
			Util.antDebug(msg);
			throw Util.coreException(msg);
		}
		
		Util.antDebug("phrase=" +getPhase());  //$NON-NLS-1$
		Util.antDebug("AntInstallOperation:" + "data:" + "file:" + data.getAntFile());  //$NON-NLS-1$//$NON-NLS-2$
		Util.antDebug("AntInstallOperation:" + "data:" + "desc:" +data.getDescription());  //$NON-NLS-1$//$NON-NLS-2$
		Util.antDebug("AntInstallOperation:" + "data:" + "workdir:" +data.getWorkingDirectory());  //$NON-NLS-1$//$NON-NLS-2$
		Util.antDebug("AntInstallOperation:" + "data.gettime:" +data.getApproximateTime());  //$NON-NLS-1$//$NON-NLS-2$
		Util.antDebug("AntInstallOperation:" + "data.loglevel:" +data.getLogLevel());  //$NON-NLS-1$//$NON-NLS-2$
		Util.antDebug("AntInstallOperation:" + "data.executeTarget:" +data.getExecuteTarget()); //$NON-NLS-1$ //$NON-NLS-2$
		Util.antDebug( "AntInstallOperation:"  + "data.logfile:" +data.getLogFile()); //$NON-NLS-1$ //$NON-NLS-2$
		if (data.getChildren() != null)
			Util.antDebug("AntInstallOperation:" + "data.getList:" +data.getChildren().length);  //$NON-NLS-1$//$NON-NLS-2$
		
		// Resolves the log path. With no configured log file, the supplementary writer's file is
		// used. A relative one is placed under the Ant working directory, so "logs/ant.log" with
		// working directory "/opt/app" becomes "/opt/app/logs/ant.log".
		String logfile= performVariableSubstitutions(data.getLogFile());
		
		if (logfile == null) {
			logfile = writer.getFile().getPath();
		}
		else {
		    // if sub data.log file is not absolute, then append with ant working dir. 
		    File f= new File(logfile);
		    if (!f.isAbsolute()) {
				logfile= getAntWorkingDirectory() + File.separator + logfile;
		    }
		}

		try {
			antLogfile= new File(logfile);
			// Opening the stream with FileOutputStream truncates any existing file at that path.
			// Any failure, such as a missing parent directory, becomes a CoreException carrying
			// the exception's message.
			ps_antlogfile= Encodings.DEFAULT.toPrintStream(new FileOutputStream(logfile));
		}
		catch(Exception e) {
			Util.antDebug(e.getMessage());
			throw Util.coreException(e, e.getMessage());
		}
	}
	
	/**
	 * The match is exact and case-sensitive after trimming, against either the name or the digit
	 * form. For example, " 3 " gives MSG_VERBOSE, while "WARN" or a null level gives MSG_INFO.
	 */
	private int getLogLevel() {
		String level= data.getLogLevel();
		Util.antDebug(level);
		if(level == null) {
			return Project.MSG_INFO;
		}
		level=level.trim();
		
		// Map the configured level to an Ant message output level.
		if(level.equals(Util.ANT_LOGLVL_ERROR) || level.equals(Util.ANT_LOGLVL_ERROR_N)) {
			return Project.MSG_ERR;
		} else if(level.equals(Util.ANT_LOGLVL_WARN) || level.equals(Util.ANT_LOGLVL_WARN_N)) {
			return Project.MSG_WARN;
		} else if (level.equals(Util.ANT_LOGLVL_INFO) || level.equals(Util.ANT_LOGLVL_INFO_N)) {
			return Project.MSG_INFO;		
		} else if(level.equals(Util.ANT_LOGLVL_VERBOSE) || level.equals(Util.ANT_LOGLVL_VERBOSE_N)) {
			return Project.MSG_VERBOSE;
		} else if (level.equals(Util.ANT_LOGLVL_DEBUG) || level.equals(Util.ANT_LOGLVL_DEBUG_N) ) {
			return Project.MSG_DEBUG;
		} else {
			return Project.MSG_INFO;
		}
	}
	
	/**
	 * Recomputed on every call; init and doPerform call it up to three times. An empty or missing
	 * working directory means the install location. A relative one is joined to it, so "scripts"
	 * under "/opt/app" becomes "/opt/app/scripts". The result is canonicalized, and an I/O failure
	 * becomes a CoreException.
	 */
	private String getAntWorkingDirectory() throws CoreException {
		File wdir;
		String workingDirectory= data.getWorkingDirectory();
		
		// check if workingDirectory is provided by attribute
		if( workingDirectory == null || workingDirectory.length() ==0 ) {
			// default working dir to the same as install location.
			wdir = new File(getInstallContext().getInstallLocation());
		} else {
			String workingDir= performVariableSubstitutions(workingDirectory);
			// if workingDir is not absolute dir, needs to take install dir as part of working dir.
			Path p = new Path(workingDir);
			wdir = p.toFile();
			if (!wdir.isAbsolute()) {
				wdir = new File(
						getInstallContext().getInstallLocation(),
						wdir.getPath());
			}
		}
		
		String tempWDir= null;
		try {
			tempWDir= wdir.getCanonicalPath(); 
			Util.antDebug(tempWDir);
		}
		catch(Exception exc) {
			// only happen when workingDir is invalid.
			throw Util.coreException(exc, exc.getMessage());
		}

		return tempWDir;
	}

	private void setProperties(Project p) throws AbstractVariableSubstitution.VariableSubstitutionException {
		// Each value is substituted with absolute paths allowed and set in list order. A later
		// property with the same name overwrites an earlier one, but not the ant.file user
		// property.
		for(PropertyAntData prop : data.getProperties()) {
			p.setProperty(prop.getPropertyName(), performVariableSubstitutions(prop.getPropertyValue(), AbstractVariableSubstitution.AllowAbsolutePath.TRUE));
		}
	}
	
	protected IStatus doPerform(IProgressMonitor monitor) throws CoreException {
		// init must come first so the log stream exists. The outer try-finally then closes that
		// stream however the rest of the method exits.
		init();
		// The log stream init() opened is closed again however the rest fails.
		try {
			String myAntFile= performVariableSubstitutions(data.getAntFile(), AbstractVariableSubstitution.AllowAbsolutePath.TRUE);
		 
			Util.antDebug("Perform:" +myAntFile); //$NON-NLS-1$

			String antTaskName= performVariableSubstitutions(data.getDescription());
			// A null substituted description falls back to the invoking_antfile message with the
			// Ant file path. This value is also reused as the log entry's description later.
			if (antTaskName == null) {
				antTaskName= MessageFormat.format(Messages.invoking_antfile, myAntFile);
			}
			// The approximate time is the monitor's total work, and all of it is reported at once
			// after a successful target run.
			monitor.beginTask(antTaskName, data.getApproximateTime());
			monitor.subTask(" "); //$NON-NLS-1$
		
			File antAdapterFile = new File(myAntFile);
			// A relative Ant file is resolved against the Ant working directory for parsing. The
			// ant.file user property set below keeps the substituted path exactly as written.
			if(!antAdapterFile.isAbsolute()) {
				// When relative, finds ant file relative to ant working dir.
				antAdapterFile = new File(getAntWorkingDirectory(), antAdapterFile.getPath());
			}

			Util.antDebug(antAdapterFile.getAbsolutePath());

			Project p = new Project();
			p.setUserProperty(Util.ANT_VAR_ANTFILE, myAntFile);
			try {
				p.setBasedir(getAntWorkingDirectory());
			}
			catch(BuildException be){
				throw Util.coreException(be, be.getMessage());
			}
		
			setProperties(p);
			// AntProgress holds a single monitor for the whole process, so each run replaces the
			// one set by the previous run.
			AntProgress.getInstance().setMonitor(monitor);
			p.addTaskDefinition(ProgressEvent.getProgressTaskName(), ProgressEvent.class);
			DefaultLogger consoleLogger = new DefaultLogger();
			try{
				consoleLogger.setErrorPrintStream(ps_antlogfile);
				consoleLogger.setOutputPrintStream(ps_antlogfile);
				consoleLogger.setMessageOutputLevel(getLogLevel());
			}
			catch(Exception e){
				log.error(e);
				throw Util.coreException(e.getMessage());
			}

			// The logger is registered before fireBuildStarted so that it receives the
			// build-started event and everything after it.
			p.addBuildListener(consoleLogger);
			IStatus status = Status.OK_STATUS;
			try {
				Util.antDebug("monitor the real work");			 //$NON-NLS-1$
				p.fireBuildStarted();
				p.init();
		
				ProjectHelper helper = ProjectHelper.getProjectHelper();
				// The project helper is registered as a reference before parsing, under the
				// ant.projectHelper name.
				p.addReference(Util.ANT_VAR_PROJHELPER, helper);
				helper.parse(p, antAdapterFile);
				// A non-empty executeTarget wins. Otherwise the parsed file's default target is
				// run.
				if(data.getExecuteTarget() != null && data.getExecuteTarget().length() >0) {
					p.executeTarget(data.getExecuteTarget());
				} else {
					p.executeTarget(p.getDefaultTarget());
				}
			
				// settle up the progressbar
				monitor.worked(data.getApproximateTime());
			
			}
			catch (BuildException e) {
				// A status described by the script's own properties takes priority. Only when none
				// is usable is a multi-status built from the exception text, plus the failing file
				// name and line number when Ant supplies a location.
				status = Util.getStatus(p, antAdapterFile);
				if (status == null) {
					if (e.getLocation() != null) {
						IStatus innerStatus = Statuses.ERROR.get(Messages.AntExceptionOriginalMessage, 
								new Object[] {e.getLocalizedMessage(), e.getLocation().getFileName(), e.getLocation().getLineNumber()});
						status = Util.antExceptionStatus(innerStatus, antAdapterFile);
					} else { 
						IStatus innerStatus = Statuses.ERROR.get(e.getLocalizedMessage(), new Object[0]);
						status = Util.antExceptionStatus(innerStatus, antAdapterFile);
					}
				}

				throw new CoreException(status);
			}
			catch (Exception e) {
				// Non-Ant failures during init, parsing or execution are reported with their
				// localized message inside the same Ant-file multi-status.
				status = Statuses.ERROR.get(e.getLocalizedMessage(), new Object[0]);
				throw new CoreException(Util.antExceptionStatus(status, antAdapterFile));
			}
			finally {
				if (status == null)
					status = Status.OK_STATUS;
				// On failure, the build-finished event is fired while the stream is still open so
				// the logger can write the failure into the log file. The stream is closed
				// afterward.
				if (status.isOK()) {
					ps_antlogfile.close();
					p.fireBuildFinished(null);
				} else {
					p.fireBuildFinished(status.getException());
					ps_antlogfile.close();
					log.status(status);
				}

				monitor.done();

				// A zero-length log is deleted and goes unreported. Otherwise it is logged as a
				// file URL.
				if (antLogfile.exists()) {
					if (antLogfile.length() == 0)
						antLogfile.delete();
					else {
						try {
							String href = antLogfile.toURI().toURL().toString();
							String description = antTaskName;
							// A blank description is replaced by the link itself on success, or by
							// error_see_log formatted with the status message and link on failure.
							if (description == null || description.trim().length() == 0) {
								// Use ANT log as description if one was not provided
								if (status.isOK())
									description = href;
								else
									description = MessageFormat.format(Messages.error_see_log, status.getMessage(), href);
							}
							// WARNING and ERROR keep their level. Every other severity, including
							// OK and INFO, is logged as INFO.
							switch(status.getSeverity()) {
							case IStatus.WARNING:
								log.log(ILogLevel.WARNING, href, description, null);
								break;
							case IStatus.ERROR:
								log.log(ILogLevel.ERROR, href, description, null);
								break;
							default:
								log.log(ILogLevel.INFO, href, description, null);
							}
						} catch (MalformedURLException e) {
							// This throws from inside the finally block, so it replaces any
							// CoreException already propagating from the build.
							throw Util.coreException(e, e.getMessage());
						}
					}
				}
			}

			return status;
		}
		finally {
			// A second close after the inner finally has no further effect on a PrintStream. It
			// matters when an exception occurs before the inner try is reached.
			ps_antlogfile.close();
		}
	}
}
