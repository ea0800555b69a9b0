/*
 * Stand-in for the maker's logging library class com.syrovia.util.LogUtil (not obtainable).
 * Written from its callers: level constants, log(level, message) (a message of any type, as
 * ResourceManager logs a map), getTrace(throwable).
 * Writes time, level and message to stdout (ERROR and FATAL to stderr); the level limit is the
 * system property "in2.loglevel" (DEBUG, INFO, STATUS, WARN, ERROR, FATAL; default INFO).
 */
package com.syrovia.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int STATUS = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int FATAL = 5;

	private static final String[] NAMES = { "DEBUG", "INFO", "STATUS", "WARN", "ERROR", "FATAL" };
	private static final int limit = levelOf(System.getProperty("in2.loglevel", "INFO"));

	private static int levelOf(String name) {
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(name)) return i;
		return INFO;
	}

	public static void log(int level, Object message) {
		if (level < limit) return;
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date()) + " ["
				+ NAMES[Math.max(0, Math.min(level, FATAL))] + "] " + Thread.currentThread().getName() + " - " + message;
		if (level >= ERROR) System.err.println(line);
		else System.out.println(line);
	}

	public static String getTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
