/*
 * Reports the JVM's free, total and max heap bytes from Runtime as three labelled lines.
 */
package com.syrovia.tms3.util;

public class MemoryChecker {
	long startFreeMemory;
	long startTotalMemory;
	long startMaxMemory;

	long endFreeMemory;
	long endTotalMemory;
	long endMaxMemory;
	
	public static String getString() {
		String retStr = "";
		retStr += "FREE  : "+Runtime.getRuntime().freeMemory()+"\n";
		retStr += "TOTAL : "+Runtime.getRuntime().totalMemory()+"\n";
		retStr += "MAX   : "+Runtime.getRuntime().maxMemory()+"\n";
		return retStr;
	}
}
