// Stands in for the install agent's Encodings: print streams in the platform's charset.
package com.ibm.cic.common.core.utils;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

public enum Encodings {
	DEFAULT;

	public PrintStream toPrintStream(OutputStream out) {
		return new PrintStream(out, false, Charset.defaultCharset());
	}
}
