/*
 * Reads a word list line by line, keeps the short entries that pass a filter in a sorted,
 * duplicate-free set, then passes each kept word, in sorted order, to UWwordDetector.saveFile with
 * a second path and UTF-8.
 */
package com.syrovia.tms3.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.TreeSet;

public class DicTest {
	private static TreeSet < String > errorWords_ = null;

	public static void main(String[] args) {
		System.out.println("main start ...");
		DicTest dt = new DicTest();
		dt.loadErrorWords();
		System.out.println("reading complete ...");
	}

	public void loadErrorWords() {
		//source nb_final.txt > nb_final_2.txt
	    try {
		  errorWords_ = new TreeSet < String >();
          BufferedReader br = new BufferedReader(new InputStreamReader(
                                  new FileInputStream("C:/eclipse/workspace/2010_0724-TMS3_CORE_NEW/startup_windows/nb_final.txt"), "UTF-8"));
          String temp = "";

          while ((temp = br.readLine()) != null) {
        	  // Keeps a trimmed line only if it is non-empty, at most two characters long, and has
        	  // ";" and "[" either absent or at position 0; e.g. "ab" is kept but "a;" is dropped
        	  // because its ";" sits at index 1.
        	  if(temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0 && temp.trim().length() <= 2 && temp.trim().indexOf("[") <= 0){
        	      errorWords_.add(temp.trim());
        	  }
          }

          System.out.println("Load " + errorWords_.size() + " elements...");
          Iterator < String > iter = errorWords_.iterator();
          while(iter.hasNext()){
        	String str = iter.next();
            UWwordDetector.saveFile(str, "C:/eclipse/workspace/2010_0724-TMS3_CORE_NEW/startup_windows/nb_final_2.txt", "UTF-8");
          }

          br.close();
	    }
	    catch (IOException e) {
		  e.printStackTrace();
	    }
	}
}
