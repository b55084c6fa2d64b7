// Stands in for the install agent's CommonAdapterData: one element of a unit's adapter data, with its attributes
// and children.
package com.ibm.cic.common.core.model.adapterdata;

import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;

import java.util.Map;

public class CommonAdapterData implements ICommonNativeData {

	private final Map<String, String> attributes;
	private final CommonAdapterData[] children;

	public CommonAdapterData(Map<String, String> attributes, CommonAdapterData... children) {
		this.attributes = attributes;
		this.children = children;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public CommonAdapterData[] getChildren() {
		return children;
	}
}
