/*
 * Command-line tool that tags text files as "KOR" and appends candidate words to nb_error.txt.
 * main loads the shared Tagger, reads a "-input=" directory and walks it recursively; each
 * non-empty .txt file is tagged and split into sentences by findUWword, and getTaggerErrorWordList
 * inspects each term whose string form carries "[" and the "NB" tag. The document count and scan
 * time are static, shared by all calls and printed at the end.
 */
package com.syrovia.tms3.util;

import com.syrovia.tms3.exceptions.InvalidXMLFile;
import com.syrovia.tms3.languageanalyzer.RawStream;
import com.syrovia.tms3.languageanalyzer.Sentence;
import com.syrovia.tms3.languageanalyzer.Tagger;
import com.syrovia.tms3.languageanalyzer.common.Term;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class UWwordDetector {

	private static int	nbDocs = 0;
	private static long duration = 0;
	private static String lang = "KOR";
    /**
     * Tag searched for in each term's string form; its first occurrence marks where the candidate
     * word ends.
     */
    private static String POS = "NB";
	
    private static final String noPatternStr = "[0-9]+";
    private static final Pattern noPattern = Pattern.compile(noPatternStr);
    private static TreeSet<String> UWwordList = null;
    private static Tagger tagger = null;
	private static String encoding = "UTF-8";		/* Default encoding */
    
	/**
	 * main calls this before parsing its arguments, and a tagger load failure ends the process
	 * with status 1.
	 */
	private static void initialize(){
    	try {
			tagger = Tagger.getInstance();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (InvalidXMLFile e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

    public static void main(String[] args){
    	initialize();
        if (args.length < 1) {
            usage();
            System.exit(1);
        }

        String input = args[0];
        if (input.indexOf("-input=") < 0) {
            usage();
            System.exit(1);
        } else {
            // Keeps what follows "-input="; e.g. "-input=/data/docs" gives "/data/docs". Only the
            // first argument is read.
            input = input.substring(input.indexOf("-input=") + 7);
        }
        fileProcess(input);

        System.out.println("No of docs: " + nbDocs + " , in total time: " + duration);
    }
	
	/**
	 * Walks only when the input is a directory: top-level ".svn" folders are skipped but deeper
	 * ones are not, and a plain file argument does nothing.
	 */
	private static void fileProcess(String input) {
		File aFile = null;
		aFile = new File(input);

		if (aFile.isDirectory()) {
			File[] files = aFile.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					if(!f.getName().equals(".svn"))
						processDir(f.getAbsolutePath());
				}else{
					processFile(f.getAbsolutePath());
				}
			}
		}
	}
	
	private static void processDir(String inputDir){
		File file = new File(inputDir);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					processDir(f.getAbsolutePath());
				}else{
					processFile(f.getAbsolutePath());
				}
			}
		}
	}
	
	private static void processFile(String inputFile){
		String fileName = "";
		String content = "";
		
		/* Read File */
		File file = new File(inputFile);
		// indexOf accepts ".txt" anywhere in the name, so "a.txt.bak" is processed too.
		if (file.getName().indexOf(".txt") == -1) {
			return;
		}

		// Runs before the empty check and the increment, so a name is printed whenever the count
		// is a multiple of 100, even for a file that turns out empty.
		if (nbDocs % 100 == 0) {
			System.out.println("File name(" + nbDocs + ") = " + file);
		}
		fileName = file.getAbsolutePath();
		content = Tagger.load(fileName, encoding);
		content = content.trim();
		if (content.length() == 0) {
			System.out.println(fileName + " : Zero size");
			return;
		}
		nbDocs++;
		
		/* Run Tagger */
		String taggedString = tagger.getTaggedString(content, lang);
		findUWword(taggedString);
	}
	
	/**
     * 태깅된 문자열을 문장 단위로 나누어 각 문장의 미등록어를 찾는다<br>
     * @param taggedString 태깅된 전체 텍스트 스트링
     */
	protected static void findUWword(String taggedString){
    	RawStream	rs = null;
		Sentence	sentence = null;
    	
		rs = new RawStream(taggedString);
		while (rs.hasNextSentence()) {
			sentence = rs.nextSentence();
			if (sentence == null) {
				break;
			}
			
			long start = System.currentTimeMillis();
			getTaggerErrorWordList(sentence);
			long end = System.currentTimeMillis();
			duration += end - start;
		}
    }
	
    public static void getTaggerErrorWordList(Sentence sentence) {

		if (sentence == null) return;
		Term[] terms = sentence.getTerms();

		if (terms.length == 0) return;

		long start = System.currentTimeMillis();

		for (int k = 0, elementLength = terms.length; k < elementLength; k++) {
			String strTerm = terms[k].toString();
			String UWStr = "";
			StringBuffer bufferStr = new StringBuffer();
			// Created per term, so each term writes its own output line; it shadows the static
			// field of the same name, which stays null.
			TreeSet<String> UWwordList = new TreeSet<String>();
			
			// A term missing "[" or the POS tag is skipped; the scan goes on with the next term.
			int beginIndex = strTerm.indexOf("[");
			int endIndex = strTerm.indexOf(POS);
			
			if (beginIndex < 0 || endIndex < 0)
				continue;
			else if (endIndex > 0 && endIndex-1 > beginIndex+1){
				UWStr = strTerm.substring(beginIndex+1, endIndex-1);
				if (endIndex > 0) {
					String[] str = UWStr.split("\\+");
					for (int l= 0; l < str.length; l ++) {
						UWStr = str[str.length-1];
						// Pieces holding both "[" and "]" are left out, so the set can end up
						// empty.
						if (UWStr.indexOf("[") < 0 || UWStr.indexOf("]") < 0){
							UWwordList.add(UWStr);
						}
			    	}

					for (Iterator<String> UWIter = UWwordList.iterator(); UWIter.hasNext();) {
						String UW = UWIter.next();
						UW = UW.trim();
						bufferStr.append(UW);
					}
					// Appends one line per qualifying term, entries joined without separator in
					// sorted order; an empty set still writes an empty line.
					saveFile(bufferStr.toString(), "nb_error.txt", "UTF-8");
				}
			}
		}
	}
    
    /**
     * Opens the file in append mode on each call, creating it if absent; any exception is printed
     * and not rethrown.
     */
    public static void saveFile(String content, String filename, String encoding){
    	try{
    		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename, true), encoding));
    		bw.write(content+"\n");
    		bw.close();
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    private static void usage() {
        System.err.println("Usage : -input=[DIR PATH]");
    }

    public class UWword {
    	private String lex;
    	
	   	public UWword (String lex) {
	   		this.lex = lex;
		}

	   	public void setLex() {
	   		this.lex = lex;
		}	

	   	public String getLex() {
	   		return lex;
		}		
    }
}
