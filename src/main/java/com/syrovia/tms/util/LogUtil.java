package com.syrovia.tms.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logging of the analysis library: Tms is the library's logger, configured by init from a log4j
 * properties file when that file exists.
 */
public class LogUtil {
	public static Logger Tms = LoggerFactory.getLogger("com.syrovia.dor.tms");

	public static synchronized void init(String configFile, String loggerName) {
		if (new File(configFile).exists())
			PropertyConfigurator.configure(configFile);
		Tms = LoggerFactory.getLogger(loggerName);
	}

	public static String getTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
