/*
 * Writes text to a file through a buffered character stream, in UTF-8 by default or in a given
 * encoding; the file is created or truncated when the object is built.
 */
package com.syrovia.tms3.util;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileWriter {
	OutputStream ostream = null;
	OutputStreamWriter osw = null;
	BufferedWriter writer = null;
	
	public FileWriter(String filename) throws FileNotFoundException, UnsupportedEncodingException {
		ostream = new FileOutputStream(filename);
		osw = new OutputStreamWriter(ostream, "UTF-8");
		writer =  new BufferedWriter(osw);  
	}
	
	public FileWriter(String filename, String enc) throws FileNotFoundException, UnsupportedEncodingException {
		ostream = new FileOutputStream(filename);
		osw = new OutputStreamWriter(ostream, enc);
		writer =  new BufferedWriter(osw);  
	}

	public void print(String string) throws IOException {
		writer.write(string);
	}
	
	public void println(String string) throws IOException {
		// Appends a bare "\n" whatever the platform's line separator.
		writer.write(string + "\n");
	}
	
	/**
	 * Buffered text is only sure to reach the file on close, which closes the chain from the
	 * buffered writer inward.
	 */
	public void close() throws IOException {
		if (writer != null) writer.close();
		if (osw != null) osw.close();
		if (ostream != null) ostream.close();
	}
    
}
