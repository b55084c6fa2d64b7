// Stands in for the install agent's IInstallableUnit: a unit and the adapter data that it declares.
package com.ibm.cic.common.core.model;

import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;

public interface IInstallableUnit {

	ICommonNativeData[] getAdapterData();
}
