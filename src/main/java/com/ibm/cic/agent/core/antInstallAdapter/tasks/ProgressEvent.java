package com.ibm.cic.agent.core.antInstallAdapter.tasks;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.antInstallAdapter.ant.AntProgress;
import com.ibm.cic.common.commonNativeAdapterData.CommonNativeAdapterUtils;
import com.ibm.cic.common.core.utils.FileReplicator;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Commandline;
import org.apache.tools.ant.types.Path;
import org.eclipse.core.runtime.IProgressMonitor;

/** 
 * Updates the message and the worked amount of the current progress monitor.
 */
public class ProgressEvent extends Task {

	private String message;
	private String duration;
	private Path classpath = null;
	private String resourceBundle;
	private String messageKey;
	private final List<String> arguments = new ArrayList<>();

	/**
	 * The name that appears in the Ant log.
	 */
	private static String progressTaskName = "progressMonitor"; //$NON-NLS-1$

	/**
	 * The name that appears in the Ant log.
	 * @return The name of the task, as it should appear in an Ant log. It must match the
	 * progressTaskName field in this class.
	 */
	public static String getProgressTaskName() {
		return progressTaskName;
	}

	/**
	 * Returns the task name as provided by the Ant task.
	 *
	 * @see org.apache.tools.ant.Task#getTaskName()
	 */
	public String getTaskName() {
		return super.getTaskName();
	}

	/**
	 * Sets the classpath to use when loading the resource bundle.
	 * @param classpath
	 */
	public void setClasspath(Path classpath) {
		this.classpath = classpath;
	}

	/**
	 * Gets the approximate number of work units that will be processed.
	 */
	private int getApproximateDuration() {
		// With no duration set, zero work units are reported.
		int progressDuration = 0;
		if (duration != null) {
			progressDuration = CommonNativeAdapterUtils.parseTime(duration);
			// A parse result of -1 is replaced by one work unit, so the step still advances the
			// monitor.
			if (progressDuration == -1) {
				progressDuration = 1;
			}
		}
		return progressDuration;
	}

	/**
	 * Gets the class loader to use for loading the resource bundle.
	 *
	 * @return Returns a ClassLoader.
	 * @throws BuildException
	 */
	private ClassLoader getClassLoader() throws BuildException {
		FileReplicator javaFileReplicator = Agent.getInstance().getJavaFileReplicator();

		// Build a loader over replicas of the classpath entries, else use the context loader
		if (classpath != null) {
			List<URL> urls = new ArrayList<>();
			for (String path : classpath.list()) {
				try {
					File file = new File(path);
					// Classes and resources load from each entry's replica, not the original path.
					// Any replication or URL failure aborts the build.
					File replica = javaFileReplicator.getReplica(file);
					urls.add(replica.toURI().toURL());
				} catch (MalformedURLException mue) {
					throw new BuildException(mue);
				} catch (IOException ioe) {
					throw new BuildException(ioe);
				}
			}

			// The context loader is the parent, so bundles it can see stay reachable alongside the
			// listed entries.
			return new URLClassLoader(urls.toArray(new URL[urls.size()]), Thread.currentThread().getContextClassLoader());
		} else {
			return Thread.currentThread().getContextClassLoader();
		}
	}

	@Override
	public void execute() throws BuildException {
		IProgressMonitor monitor = AntProgress.getInstance().getMonitor();
		// Without an active monitor the task does nothing, even when its attributes are invalid.
		if (monitor != null) {
			String monitorMessage = null;
			if (message != null) {
				monitorMessage = message;
			}
			// When both a key and a bundle are set, the bundle text replaces any literal message.
			// A missing bundle or key fails the build.
			if (messageKey != null && resourceBundle != null) {
				ClassLoader classLoader = null;
				try {
					classLoader = getClassLoader();
					ResourceBundle bundle = ResourceBundle.getBundle(resourceBundle, Locale.getDefault(), classLoader);
					if (bundle != null) {
						monitorMessage = bundle.getString(messageKey);
					}
				} catch (MissingResourceException e) {
					throw new BuildException(e);
				} finally {
					// A loader built over the classpath is this run's own. Closing it releases its jar
					// files.
					if (classpath != null && classLoader instanceof URLClassLoader) {
						try {
							((URLClassLoader) classLoader).close();
						} catch (IOException ioe) {
							throw new BuildException(ioe);
						}
					}
				}
			}
			if (monitorMessage != null) {
				// Formatting runs only when arguments exist. Without arguments, braces and quotes
				// in the message are shown as written.
				if (!arguments.isEmpty()) {
					monitorMessage = MessageFormat.format(monitorMessage, arguments.toArray());
				}
				monitor.subTask(monitorMessage);
			}
			// Work is reported only when a duration was given.
			if (duration != null) {
				monitor.worked(getApproximateDuration());
			}
		}
	}

	/**
	 * Sets the approximate time that this step will take to process.
	 *
	 * @param duration
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Sets the text message displayed to the user.
	 *
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Sets the key by which to look up the message in the resource bundle.
	 * @param messageKey
	 */
	public void setKey(String messageKey) {
		this.messageKey = messageKey;
	}
	
	/**
	 * Sets the bundle to use to fetch the message that is displayed to the user
	 *
	 * @param resourceBundle The resource bundle
	 */
	public void setResourceBundle(String resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	/**
	 * Sets the arguments to be substituted into the message.
	 *
	 * @param argument
	 */
	public void addConfiguredArg(Commandline.Argument argument) {
		// Parts are appended in order, so they fill placeholders {0}, {1} and onward across all
		// nested args.
		for (String part : argument.getParts()) {
			arguments.add(part);
		}
	}
}
