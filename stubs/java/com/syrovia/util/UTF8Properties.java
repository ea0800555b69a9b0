/*
 * Stand-in for the maker's class com.syrovia.util.UTF8Properties (not obtainable).
 * java.util.Properties read in a named encoding (UTF-8 for the project's ini files).
 */
package com.syrovia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class UTF8Properties extends Properties {
	private static final long serialVersionUID = 1L;

	public synchronized void load(InputStream is, String encoding) throws IOException {
		load(new InputStreamReader(is, encoding));
	}
}
