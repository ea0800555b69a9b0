// Stand-in for Basis Technology RLP's com.basistech.rlp.ContextParameters (not served by any
// registry): names the context definition file that RLPEnvironment.getContext loads.
package com.basistech.rlp;

import java.io.File;

public class ContextParameters {
	File contextDefinition;

	public void setContextDefinition(File file) {
		contextDefinition = file;
	}
}
