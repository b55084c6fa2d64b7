// Stands in for the install agent's InstallTransaction: only the empty transaction is used.
package com.ibm.cic.agent.core;

public class InstallTransaction {

	public static final InstallTransaction NULL = new InstallTransaction();

	private InstallTransaction() {
	}
}
