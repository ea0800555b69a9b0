// Stand-in for Basis Technology RLP's com.basistech.util.Pathnames (not served by any registry):
// holds the $BT_ROOT folder, which the stand-in RLPEnvironment puts for a leading "$BT_ROOT" in paths.
package com.basistech.util;

import java.io.File;

public class Pathnames {
	private static String btRoot = ".";

	public static void setBTRootDirectory(String root) {
		btRoot = root;
	}

	/** Used by the stand-in only: a leading "$BT_ROOT" is replaced by the root folder. */
	public static File resolve(File f) {
		String p = f.getPath();
		return p.startsWith("$BT_ROOT") ? new File(btRoot + p.substring("$BT_ROOT".length())) : f;
	}
}
