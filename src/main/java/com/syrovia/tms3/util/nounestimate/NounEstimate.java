/*
 * Reads keyword:frequency lines from a UTF-8 file, feeds each one into a ParserTree and writes the
 * estimated nouns to a UTF-8 output file. main and doEstimation follow the same order. They build
 * the tree, then attach the writer with setOutput before loading so that groups flushed during
 * loading reach the file. After loading the lines, they call getNounEstimateList once more to emit
 * the last group still in the tree.
 */
package com.syrovia.tms3.util.nounestimate;

import com.syrovia.tms3.common.DocVector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.TreeSet;

public class NounEstimate {
	private static void useage() {
		System.out
				.println("NounEstimate ConfigFile InputFile [OutputFile]");
		System.out
				.println("InputFile must be Keyword:Freq Format and Text Encoding is UTF8");
	}

	static TreeSet<String> josas = new TreeSet<String>();

	public static void main(String[] args) {
		josas.add("가");
		josas.add("이");
		josas.add("은");
		josas.add("는");
		josas.add("을");
		josas.add("를");
		josas.add("의");
		josas.add("에");
		josas.add("에서");
		josas.add("에서는");

		if (args.length < 2) {
			useage();
			return;
		}
		String configFile = args[0];
		String inputFileName = args[1];
		String outputFileName = "";
		// An explicit output name is used only with exactly three arguments; otherwise the name is
		// derived, e.g. "words.txt" becomes "words.txt_NounsEstimated.txt".
		if (args.length == 3) {
			outputFileName = args[2];
		} else {
			outputFileName = args[1] + "_NounsEstimated.txt";
		}

		BufferedWriter bw = null;
		try{
			ParserTree pt = new ParserTree(configFile);
			bw = new BufferedWriter(new  OutputStreamWriter(
					new  FileOutputStream(outputFileName), "UTF8"));

			pt.setOutput(bw);
			loadtext(inputFileName, pt);
			pt.getNounEstimateList(bw);
			bw.close();
			// Nulling the writer after a successful close stops the finally block from closing it
			// again; that block still closes it if an exception came first.
			bw = null;
			// setOutput ignores null, so this call leaves the tree's writer unchanged.
			pt.setOutput(null);

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("Noun Estimate Complete");
	}

	/**
	 * Runs the same sequence as main with the file names passed in. Errors are printed rather than
	 * thrown, so the completion message appears either way.
	 */
	public void doEstimation(String configFile, String inputFileName, String outputFileName){
		BufferedWriter bw = null;
		try{
			ParserTree pt = new ParserTree(configFile);

			bw = new BufferedWriter(new  OutputStreamWriter(
					new  FileOutputStream(outputFileName), "UTF8"));

			pt.setOutput(bw);
			loadtext(inputFileName, pt);
			pt.getNounEstimateList(bw);
			bw.close();
			bw = null;
			pt.setOutput(null);

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("Noun Estimate Complete");
	}

	public String doEstimationMem(String configFile, DocVector tf){

		StringWriter sw = new StringWriter();
		System.out.println("Noun Estimate Complete");
		return sw.toString();
	}

	/**
	 * A line is used only if splitting on ':' yields at least two parts and the second part parses
	 * as a double, e.g. "사과:3" appends 사과 with 3.0. Text after a second colon is ignored, and
	 * lines that fail these checks are skipped without notice.
	 */
	public static void loadtext(String fileName, ParserTree pt) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileName), "UTF8"));
			String temp = "";
			int lineCount = 0;

			while (true) {
				lineCount++;
				temp = br.readLine();
				if (temp == null)
					break;
				String[] temp2 = temp.split(":");
				if (temp2.length > 1) {
					String node = temp2[0];
					double freq = 0;
					try {
						freq = Double.parseDouble(temp2[1]);
					} catch (Exception e) {
						// continue also skips the progress print for this line.
						continue;
					}
					pt.appendNode(temp2[0], freq);
				}
				// Prints every second line read as progress.
				if (lineCount % 2 == 0) {
					System.out.println(lineCount + "th: " + temp);
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
