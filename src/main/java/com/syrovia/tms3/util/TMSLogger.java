/*
 * Static logging helper: messages go to standard output or to the Tanuki wrapper log, chosen by a
 * shared mode that starts as CONSOLE and is changed by setLogType. Null objects log as "null",
 * stack traces are rendered to text, and crash dumps are written to new timestamped files in a
 * given directory.
 */
package com.syrovia.tms3.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.tanukisoftware.wrapper.WrapperManager;

public class TMSLogger {
	static public int DEBUG = 1;
	static public int INFO = 2;
	static public int STATUS = 3;
	static public int WARN = 4;
	static public int ERROR = 5;
	static public int FATAL = 6;
	private static LOG_TYPE logType = LOG_TYPE.CONSOLE;	
	public static enum LOG_TYPE {
		WRAPPER,
		CONSOLE
	}

	public static void log(int logLevel, Object message) {
		if (message == null) {
			log(logLevel, "null");
		} else {
			log(logLevel, message.toString());
		}
	}

	public static void log(int logLevel, String message) {
		try {
			if (logType == LOG_TYPE.CONSOLE) {
				System.out.println(message);
			} else {				
				WrapperManager.log(logLevel, message);
			}
		} catch (NoClassDefFoundError e) {
			// Reached when the wrapper classes cannot be loaded at runtime, so the message still
			// appears even though wrapper mode was selected.
			System.out.println(message);
		}
	}
 
	public static String getTrace(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		if (logType == LOG_TYPE.CONSOLE) {
			return sw.toString();
		} else {
			// The first argument is a regular expression, so each dot in it matches any character,
			// not only a literal dot.
			return sw.toString()
				 .replaceAll("org.apache.lucene.", "com.syrovia.tms.");
		}
	}
	 
	protected static void printConsole(String message) {
		System.out.println(message);
	}
	
	// 로그파일에 log 기록
	public static void logCrashString(String LogDir, String str) {	
		logCrashString(LogDir, str, "ascii");		
	}
	
	public static void logCrashString(String LogDir, String str, String encoding) {
		BufferedWriter bw = null;
		try {
			// The name is the current time in milliseconds and the stream does not append, so two
			// dumps in the same millisecond leave only the later one.
			File logFile = new File(LogDir, System.currentTimeMillis() + ".log");
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile.getCanonicalPath()), encoding));
			bw.write(str);
		} catch(Exception e) {
			TMSLogger.log(TMSLogger.FATAL, TMSLogger.getTrace(e));
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch(Exception e){
					
				}				
			}
		}
	}
	
	/**
	 * @param logType the logType to set
	 */
	public static void setLogType(LOG_TYPE logType) {
		TMSLogger.logType = logType;
	}

}
