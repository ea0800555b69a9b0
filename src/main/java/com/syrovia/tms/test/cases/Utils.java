/*
 * Plain file helpers. readfile decodes with the given charset and returns null after printing the
 * stack trace on any error. writeFile always writes UTF-8 and rethrows failures unchecked.
 */
package com.syrovia.tms.test.cases;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Utils 
{
	public static String readfile(String filename, String encode)
	{
		StringBuffer outf = new StringBuffer();
		try	{
			BufferedReader in	= new BufferedReader(	new InputStreamReader(new FileInputStream(filename),encode) );
			String line = null;
			// readLine drops each line ending, and a "\n" is appended after every line. So
			// "a\r\nb" becomes "a\nb\n", with a trailing newline even when the file had none.
			while((line=in.readLine())!=null)	{
				outf.append(line);
				outf.append("\n");
			}
			in.close();
		}
		catch(Exception e)	{
			e.printStackTrace();
			return null;
		}	
		return outf.toString();
	}
	
	public static void writeFile(String source, String filename)
	{
		try {   
			// The encoding is fixed to UTF-8 here, whatever charset the text was read with.
			BufferedWriter out  = new BufferedWriter(	new OutputStreamWriter(new FileOutputStream(filename),"UTF-8"));
			out.write(source);
			out.close();  
		}
		catch(Exception e)
		{   
			// Errors are printed and rethrown unchecked so callers see a failed write.
			e.printStackTrace();
			throw new RuntimeException(e);
		}   
	}
}
