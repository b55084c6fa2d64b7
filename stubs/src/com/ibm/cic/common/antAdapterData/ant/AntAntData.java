// Stands in for the install agent's AntAntData: the Ant element of a unit's adapter data.
package com.ibm.cic.common.antAdapterData.ant;

import com.ibm.cic.common.commonNativeAdapterData.CommonNativeAdapterUtils;
import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

import java.util.Map;

public class AntAntData extends CommonAdapterData {

	public AntAntData(Map<String, String> attributes, PropertyAntData... properties) {
		super(attributes, properties);
	}

	public String getAntFile() {
		return getAttribute("antFile"); //$NON-NLS-1$
	}

	public String getDescription() {
		return getAttribute("description"); //$NON-NLS-1$
	}

	public String getWorkingDirectory() {
		return getAttribute("workingDirectory"); //$NON-NLS-1$
	}

	public String getLogLevel() {
		return getAttribute("logLevel"); //$NON-NLS-1$
	}

	public String getExecuteTarget() {
		return getAttribute("executeTarget"); //$NON-NLS-1$
	}

	public String getLogFile() {
		return getAttribute("logFile"); //$NON-NLS-1$
	}

	public int getApproximateTime() {
		return CommonNativeAdapterUtils.parseTime(getAttribute("approximateTime")); //$NON-NLS-1$
	}

	public PropertyAntData[] getProperties() {
		return (PropertyAntData[]) getChildren();
	}
}
