package com.syrovia.tms3.languageanalyzer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 유럽 3개 언어에 대하여 형태 분석을 한다.
 *
 */
public class EuropeanTaggerJNI {

	private native void nativeInitialise(String paraFile);

	private native Word[] nativeTagWords(String[] words);

	/**
	 * 기본적으로 사용하는 생성자
	 * 
	 * @param dicPath
	 *            $DicPath.
	 * @param paraFile
	 *            para 파일명.
	 * @param taggerScriptFile
	 *            taggerScript 파일명
	 */
	public EuropeanTaggerJNI(String dicPath, String paraFile, String taggerScriptFile) {
		this.dicPath = dicPath;
		this.taggerScriptFile = taggerScriptFile;
		// The native library is loaded by the static block before any constructor runs. The
		// parameter file is expected under dicPath/lib.
		nativeInitialise(dicPath + "/lib/" + paraFile);
	}

	/**
	 * 외부에서 한번이라도 생성자 호출 시 EuropeanTaggerJNI 객체를 새로 생성하지 않음.
	 * 
	 * @param dicPath
	 *            $DicPath
	 * @param paraFile
	 *            para 파일명.
	 * @param taggerScriptFile
	 *            taggerScript 파일명
	 */
	public static EuropeanTaggerJNI getInstance(String dicPath, String paraFile, String taggerScriptFile) {
		// Only the first call's arguments take effect; later calls ignore them.
		if (euroSingletonTagger == null) {
			euroSingletonTagger = new EuropeanTaggerJNI(dicPath, paraFile, taggerScriptFile);
		}

		return euroSingletonTagger;
	}

	// 토큰화 스크립트를 실행하여 입력 문자열을 넘기고, 그 출력 스트림을 돌려준다.
	private InputStream tokenizer(String remainStr) throws IOException {

		Runtime r = null;
		InputStream in = null;

		r = Runtime.getRuntime();

		// 스크립트 화일은 cmd 디렉토리 밑에 존재하고 있음
		System.out.println("Scripting name for tokenizing: " + dicPath + "/cmd/" + taggerScriptFile);
		// Runtime.exec splits this string on whitespace, so dicPath and the script name must not
		// contain spaces.
		Process p = r.exec(dicPath + "/cmd/" + taggerScriptFile);
		PrintWriter out = new PrintWriter(new OutputStreamWriter(p.getOutputStream(), "LATIN1"), true);
		// The input is written on its own thread while tagChunk reads the output, so neither side
		// waits on a full pipe. Closing the writer sends end of input to the script. Its output is
		// read as Latin-1 in tagChunk to match this encoding.
		new Thread(() -> {
			out.print(remainStr);
			out.close();
		}).start();
		in = p.getInputStream();
		return in;
	}

	/**
	 * EuroTaggerJNI 의 진입 메소드로서, 입력한 문서를 chunk 따라 분석한다.
	 * 
	 * @param remainStr
	 *            분석을 수행할 문서
	 * @return 분석된 형태소열들
	 * @throws IOException
	 *             tokenizer에서 Process 클래스 생성 후 inputReader 위치를 찾는 과정에서 IOException이
	 *             발생할 수 있다.
	 */
	public Word[] tagChunk(String remainStr) throws IOException {

		List<String> lWords = new ArrayList<String>();

		BufferedReader in = new BufferedReader(new InputStreamReader(tokenizer(remainStr), "LATIN1"));
		String lLine;
		// Each line the script prints is taken as one token.
		while ((lLine = in.readLine()) != null) {
			lWords.add(lLine);
		}

		in.close();

		ArrayList<Word> result = new ArrayList<Word>();
		int len = lWords.size();

		// Words go to the native tagger in batches of NUMWORD: 12000 tokens give batches of 5000,
		// 5000 and 2000. When the count is an exact multiple, including 0, the last pass sends an
		// empty batch.
		for (int count = 0; count < len / NUMWORD + 1; count++) {
			ArrayList<String> newWordL = new ArrayList<String>();

			for (int i = NUMWORD * count; i < len && i < NUMWORD * (count + 1); i++) {
				newWordL.add(lWords.get(i));
			}

			Word[] tempResult = tagWords(newWordL.toArray(new String[0]));

			for (int i = 0; i < tempResult.length; i++) {
				// Each tag is wrapped in angle brackets, so "NN" becomes "<NN>".
				tempResult[i].setTag("<" + tempResult[i].getTag() + ">");
				result.add(tempResult[i]);
			}
		}

		Word[] resultAr = new Word[result.size()];

		resultAr = (Word[]) result.toArray(resultAr);

		return resultAr;
	}

	/**
	 * 문장 내 형태소열 setting
	 * 
	 * @param wordsArg
	 *            Array of String containing the words just as they appear in the text, without any XML markup. (One string per word.)
	 * @return Array of Word objects containing the disjunction set for the tag and the inflected form.
	 */
	public Word[] tagWords(String[] wordsArg) {
		// make the JNI calls and return the result
		return nativeTagWords(wordsArg);
	}

	/**
	 * 네이티브 라이브러리를 로드한다.
	 */
	static {
		System.loadLibrary("TreeTaggerJNI");
	}

	private static EuropeanTaggerJNI euroSingletonTagger = null;

	/**
	 * Must stay above 0, since tagChunk divides by it. A change affects every later tagChunk call.
	 */
	public static int NUMWORD = 5000;

	// $DicPath
	String dicPath = null;

	// 언어별 토큰화 스크립트 파일명
	String taggerScriptFile = null;
}
