/*
 * Writes arrays of features or trend features to a text file, one element's toString per line in
 * UTF-8. It replaces any existing file and creates missing parent directories. Both overloads
 * share the same steps and report failures only by printing the stack trace, so callers cannot
 * tell whether the file was written.
 */
package com.syrovia.tms.trend.util;

import com.syrovia.tms.trend.data.DataTrendFeature;
import com.syrovia.tms3.common.Feature;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileDumper {

	public static void saveDumpFile(Feature[] features, String fileName) {
		BufferedWriter bw=null;
		try{
			// A null name becomes an exception, so it is printed and no file is created.
			if(fileName==null) throw new Exception("filename is null");

			File file = new File(fileName);

			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) parent.mkdirs();

			// false opens the file to overwrite rather than append.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));
			for(int i=0;i<features.length;i++){
				bw.write(features[i]+"\n");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// Flushing is tried first, and the inner finally still closes the writer if flushing
			// fails.
			try{
				if(bw!=null){
					try{
						bw.flush();
					}
					finally{
						bw.close();
					}
				}
			}
			catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	

	public static void saveDumpFile(DataTrendFeature[] arrTrendFeatures, String fileName) {
		BufferedWriter bw=null;
		try{
			// Same null-name handling as the Feature overload.
			if(fileName==null) throw new Exception("filename is null");

			File file = new File(fileName);

			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) parent.mkdirs();

			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));
			for(int i=0; i<arrTrendFeatures.length; i++){
				bw.write(arrTrendFeatures[i] + "\n");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			try {
				if(bw!=null){
					try{
						bw.flush();
					}
					finally{
						bw.close();
					}
				}
			}
			catch(IOException e){
				e.printStackTrace();
			}
		}
	}
}
