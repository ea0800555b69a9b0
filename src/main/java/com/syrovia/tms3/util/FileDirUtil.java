package com.syrovia.tms3.util;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**
 * <pre>
 * ----------------------------------------
 * File and directory helpers
 * ----------------------------------------
 *
 * </pre>
 */
public abstract class FileDirUtil {
	
	public static String load(String filename, String encoding) {
		
		String content = null;
		
		try {
			// Returns null when the file cannot be read.
			content = new String(getBinary(filename), encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return content;
	}
	
	public static void save(String content, String filename, String encoding) {
		
		try {
			// Overwrites the file with content exactly, with no newline added.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					            new FileOutputStream(filename), encoding));
			bw.write(content);
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveFile(String content, String filename, String encoding){
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
            new FileOutputStream(filename, false), encoding));
			bw.write(content + "\n");
			bw.close();
		} catch(Exception e) {
    		e.printStackTrace();
		}
	}
	
	public static byte[] getBinary(String filepath) {
		File file = new File(filepath);
		byte[] binary = (byte[])null;
		
		try {
			InputStream in = new FileInputStream(file);
	
		    // Get the size of the file
		    long length = file.length();
	
		    // You cannot create an array using a long type.
		    if (length > Integer.MAX_VALUE) {
		        throw new IOException("Could not completely read file " + file.getName());
		    }
	
		    // Create the byte array to hold the data
		    binary = new byte[(int)length];
	
		    // Read in the bytes
		    int offset = 0;
		    int numRead = 0;
		    // read may return fewer bytes than asked, so the loop repeats until the array is full
		    // or read reports end of stream with -1.
		    while (offset < binary.length
		           && (numRead=in.read(binary, offset,
		                               binary.length-offset)) >= 0) {
		        offset += numRead;
		    }
	
		    // Ensure all the bytes have been read in
		    if (offset < binary.length) {
		        throw new IOException("Could not completely read file "
		                              + file.getName());
		    }
	
		    // Close the input stream and return bytes
		    in.close();
		    
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, never a partly filled array.
			return null;
		}
		
		return binary;
	}
	
	/** Closes c when it is not null; a failure to close is printed. */
	public static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

  public static boolean deleteTree(String szDirName, boolean isDeleteSelf) {
    boolean fSuccess = true;

    File theFile = new File(szDirName);
    if (!theFile.exists()) {
      // A path that does not exist counts as deleted.
      return true;
    }

    if (theFile.isDirectory()) {
      String[] szFiles = theFile.list();

      // Drops a trailing separator so child paths do not get a doubled one.
      if (szDirName.endsWith(File.separator)) {
        szDirName = szDirName.substring(0, szDirName.length() - 1);
      }

      for (int ii = 0; ii < szFiles.length; ii++) {
        // fSuccess is evaluated after the call, so every child is still tried after a failure.
        // Children are removed before their directory.
        fSuccess = deleteTree(szDirName + File.separator + szFiles[ii], true)
                   && fSuccess;
      }
    }

    // With isDeleteSelf false, the directory is emptied but kept.
    if (isDeleteSelf) fSuccess = theFile.delete() && fSuccess;

    return (fSuccess);
  }	
	
}
