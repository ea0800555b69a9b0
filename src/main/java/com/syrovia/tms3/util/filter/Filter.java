/*
 * Splits text by whether it contains any pattern from a pattern file. buildDic loads each
 * non-blank line of that file into a character trie, and isFilter reports whether a word contains
 * any loaded pattern anywhere inside it. The command-line entry has two modes. The interactive
 * mode labels each typed word accepted or rejected. The batch mode routes each line of an input
 * file to one of two UTF-8 output files, judged by its first comma-separated column. buildDic must
 * run before isFilter, since an empty trie matches nothing.
 */
package com.syrovia.tms3.util.filter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Filter {

	/**
	 * Trie of the patterns loaded by buildDic; each constructor creates it and it only grows.
	 */
	private ParserTree pt_;
	/**
	 * Only buildDic reads this flag, and ParserTree.appendNode lowercases and trims each pattern
	 * again, so stored patterns end up lowercase either way.
	 */
	private boolean ignoreCase_;

	/**
	 * 입력 파일의 각 줄의 첫 번째 컬럼이 패턴에 걸리는지 확인하여
	 * 걸린 줄은 _result_filtered.txt 에, 나머지는 _result.txt 에 기록한다.
	 * 
	 * @param patternFile 패턴 파일
	 * @param inputfile 입력 파일
	 * 
	 */
	private static void filter(String patternFile, String inputfile){

		String split = ",";
		Filter f = new Filter(false);
		f.buildDic(patternFile);
		System.out.println("Start Compare ");

		try {

			BufferedWriter bw_filter = 
				new BufferedWriter(new OutputStreamWriter(new FileOutputStream((inputfile) + "_result_filtered.txt"), "UTF8"));
			BufferedWriter bw =
				new BufferedWriter(new OutputStreamWriter(new FileOutputStream((inputfile) + "_result.txt"), "UTF8"));		
			BufferedReader br =
				new BufferedReader(new InputStreamReader(new FileInputStream(inputfile), "UTF8"));

			String temp = "";

			while (true) {
				temp = br.readLine();

				// End of input: the three streams are closed here, once the whole file has been
				// read.
				if (temp == null) {
					br.close();
					bw.close();
					bw_filter.close();
					break;
				}

				// Only the first column is tested; an empty line splits to a single empty string,
				// which matches no pattern, so the line goes to _result.txt.
				String [] lines = temp.split(split);
				boolean filtermatch = f.isFilter(lines[0].trim().toLowerCase());
				if(filtermatch == false){
					bw.write(temp);
					bw.write("\n");
				}
				else{
					bw_filter.write(temp);
					bw_filter.write("\n");
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("Compare Complete....");
		return;
	}

	/**
	 * @param args 패턴 파일, (선택) 입력 파일
	 */

	public static void main(String[] args) {

		// One argument selects the interactive mode and two the batch mode; with three or more
		// arguments nothing runs.
		if(args.length > 0){
			if(args.length == 1){
				InputStreamReader isr = new InputStreamReader(System.in);
				BufferedReader br = new BufferedReader(isr);			
				String temp = "tina";
				Filter f = new Filter(true);
				f.buildDic(args[0]);

				while(true){
					System.out.print("\nInsert word : ");
					try {
						// If this read fails, temp keeps the previous word, and that word is
						// tested again.
						temp = br.readLine();
					}catch (IOException e){
						e.printStackTrace();
					}

					// A null read means standard input has ended; this ends the loop like an empty
					// line or the word exit.
					if(temp == null){
						return;
					}
					temp = temp.trim();

					if(temp.equals("") || temp.equals("exit")){
						return;
					}
					// Rejected means the word contains a pattern anywhere, compared in lowercase;
					// for example, pattern ab rejects xaby.
					boolean filtermatch = f.isFilter(temp);

					if(filtermatch == false){
						System.out.println(temp+" was accepted ");

					}else{
						System.out.println(temp+" was rejected ");
					}					
				}
			}
			else if(args.length == 2){	

				Filter f = new Filter(true);
				f.buildDic(args[0]);
				System.out.println("Start Compare ");

				// The resources are also closed automatically when this block ends, including when
				// a write fails part way through.
				try (
					BufferedWriter bw_filter = 
						new BufferedWriter(new OutputStreamWriter(new FileOutputStream((args[1]) + "_result_filtered.txt"), "UTF8"));
					BufferedWriter bw =
						new BufferedWriter(new OutputStreamWriter(new FileOutputStream((args[1]) + "_result.txt"), "UTF8"));		
					BufferedReader br =
						new BufferedReader(new InputStreamReader(new FileInputStream(args[1]), "UTF8"))) {

					String temp = "";

					while (true) {
						temp = br.readLine();

						if (temp == null) {
							br.close();
							bw.close();
							bw_filter.close();
							break;
						}

						String [] lines = temp.split(",");
						// A line whose first column contains a pattern goes to
						// _result_filtered.txt and every other line goes to _result.txt, each with
						// a trailing newline.
						boolean filtermatch = f.isFilter(lines[0].trim().toLowerCase());
						if(filtermatch == false){
							bw.write(temp);
							bw.write("\n");
						}
						else{
							bw_filter.write(temp);
							bw_filter.write("\n");
						}			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				System.out.println("Compare Complete....");
			}
		}
		else{
			System.out.println("filter dataset.txt");
			return;
		}
	}
	/**
	 * constructor
	 * 입력된 문자열들 중에서 해당 단어가 필터해야 하는지를 판단한다. 
	 * 사전의 string pattern 에 대한 ignore case 속성을 지정한다.
	 * 
	 */
	public Filter(boolean ignoreCase) {
		pt_ = new ParserTree();
		this.ignoreCase_ = ignoreCase;
	}

	/**
	 * constructor
	 * 입력된 문자열들 중에서 해당 단어가 필터해야 하는지를 판단한다. 
	 * 그리고 사전의 string pattern은 ignore case 속성을 가지고 있다.
	 * 
	 */
	public Filter() {
		pt_ = new ParserTree();
		this.ignoreCase_ = true;
	}
	/**
	 * case sensitive 속성 플래그를 변경한다.
	 */
	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase_ = ignoreCase;
	}

	/**
	 * 파라미터로 넘어온 word 가 filter 의 string pattern 에 존재하는지를 확인한다.
	 */
	public boolean isFilter(String word){

		if(pt_!=null) {
			// True when any loaded pattern occurs as a substring of word.
			return pt_.hasWord(word);
		}
		return false;
	}
	/**
	 * build Stop Dictionary
	 * @param fileName
	 */
	public void buildDic(String fileName) {

		try {
			String temp = "";

			System.out.println("Start Dic Build");
			BufferedReader br =
				new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF8"));

			while (true) {

				temp = br.readLine();

				if (temp == null) {
					br.close();
					break;
				}
				// With ignoreCase_ off the line is kept as read here, but the blank test below and
				// appendNode still trim it.
				if (this.ignoreCase_)
					temp = temp.toLowerCase().trim();

				// Blank lines are skipped because appendNode needs at least one character.
				if (temp.trim().length() > 0) {
					pt_.appendNode(temp);
				}
			}
			System.out.println("Dic Build Complete....");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
