// Stands in for the install agent's CommonNativeAdapterUtils: reads a time given in adapter data.
package com.ibm.cic.common.commonNativeAdapterData;

public class CommonNativeAdapterUtils {

	/**
	 * The whole number that the value holds, or -1 for null or anything else.
	 */
	public static int parseTime(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
