/*
 * Stand-in for the maker's class com.syrovia.dor.etc.SocketLogger (not obtainable).
 * The switch of the socket log: while it is on, the socket server logs each request and reply.
 */
package com.syrovia.dor.etc;

import com.syrovia.util.LogUtil;

public class SocketLogger {
	private static volatile boolean startLog = false;

	public static void setStartLog(boolean start) {
		startLog = start;
		LogUtil.log(LogUtil.INFO, "Socket log " + (start ? "started" : "stopped"));
	}

	public static boolean isStartLog() {
		return startLog;
	}

	public static void write(String message) {
		if (startLog) LogUtil.log(LogUtil.INFO, "[SOCKET] " + message);
	}
}
