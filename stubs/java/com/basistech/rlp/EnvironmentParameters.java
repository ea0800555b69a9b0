// Stand-in for Basis Technology RLP's com.basistech.rlp.EnvironmentParameters (not served by any
// registry): the log callback, log level and environment definition file for RLPEnvironment.
package com.basistech.rlp;

import java.io.File;

public class EnvironmentParameters {
	RLPEnvironment.LogCallback logCallback;
	String logLevel;
	File environmentDefinition;

	public void setLogCallback(RLPEnvironment.LogCallback callback) {
		logCallback = callback;
	}

	public void setLogLevel(String level) {
		logLevel = level;
	}

	public void setEnvironmentDefinition(File file) {
		environmentDefinition = file;
	}
}
