// Stands in for the install agent's PropertyAntData: one property that the Ant build gets.
package com.ibm.cic.common.antAdapterData.ant;

import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

import java.util.Map;

public class PropertyAntData extends CommonAdapterData {

	public PropertyAntData(String name, String value) {
		super(Map.of("name", name, "value", value)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getPropertyName() {
		return getAttribute("name"); //$NON-NLS-1$
	}

	public String getPropertyValue() {
		return getAttribute("value"); //$NON-NLS-1$
	}
}
