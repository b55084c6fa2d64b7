// Stands in for the install agent's PerformCommonNativeData: children that run at one phase.
package com.ibm.cic.common.commonNativeAdapterData;

import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

import java.util.Map;

public class PerformCommonNativeData extends CommonAdapterData {

	private final int phase;

	public PerformCommonNativeData(int phase, CommonAdapterData... children) {
		super(Map.of(), children);
		this.phase = phase;
	}

	public int getPhase() {
		return phase;
	}
}
