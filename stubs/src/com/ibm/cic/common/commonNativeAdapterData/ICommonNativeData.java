// Stands in for the install agent's ICommonNativeData: marks adapter data.
package com.ibm.cic.common.commonNativeAdapterData;

public interface ICommonNativeData {
}
