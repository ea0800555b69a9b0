/*
 * Turns Korean text into a coarse phonetic code and uses that code to find index terms that sound
 * alike. Each Hangul syllable is split arithmetically into initial, vowel and final indexes. Those
 * indexes pick jamo from the three tables, and the maps filled by addEumso turn each jamo into a
 * letter, with several jamo sharing one letter. transform picks an output mode by a string: that
 * code, raw jamo, reversed text, tokens or bigrams; GetFuzzyString applies the code only to
 * all-Hangul input. dumpSimilar scans one field of a Lucene index, groups terms whose codes match
 * and writes the groups sorted by code. The code maps are static and shared, and they stay empty
 * until transform first fills them.
 */
package com.syrovia.tms3.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.TermEnum;

public class FindSimilarNoun {
	private static String strAND = " AND ";
	private static String strOR = " OR ";

	private static int[] priorseq = { 3, 3, 2, 2, 1 };

	// Jamo tables indexed by the values from GetXxxSungFromChar; index 0 holds the 'F' marker
	private static char[] StrChoSung = { 'F',
			'ㄱ', // ㄱ
			'ㄲ', // ㄲ
			'ㄴ', // ㄴ
			'ㄷ', // ㄷ
			'ㄸ', // ㄸ
			'ㄹ', // ㄹ
			'ㅁ', // ㅁ
			'ㅂ', // ㅂ
			'ㅃ', // ㅃ
			'ㅅ', // ㅅ
			'ㅆ', // ㅆ
			'ㅇ', // ㅇ
			'ㅈ', // ㅈ
			'ㅉ', // ㅉ
			'ㅊ', // ㅊ
			'ㅋ', // ㅋ
			'ㅌ', // ㅌ
			'ㅍ', // ㅍ
			'ㅎ' // ㅎ
	};

	/**
	 * GetJungSungFromChar returns 1..21, so the 21 vowels follow the marker at index 0.
	 */
	private static char[] StrJungSung = { 'F',
			'ㅏ', // ㅏ
			'ㅐ', // ㅐ
			'ㅑ', // ㅑ
			'ㅒ', // ㅒ
			'ㅓ', // ㅓ
			'ㅔ', // ㅔ
			'ㅕ', // ㅕ
			'ㅖ', // ㅖ
			'ㅗ', // ㅗ
			'ㅘ', // ㅘ
			'ㅙ', // ㅙ
			'ㅚ', // ㅚ
			'ㅛ', // ㅛ
			'ㅜ', // ㅜ
			'ㅝ', // ㅝ
			'ㅞ', // ㅞ
			'ㅟ', // ㅟ
			'ㅠ', // ㅠ
			'ㅡ', // ㅡ
			'ㅢ', // ㅢ
			'ㅣ' // ㅣ
	};

	/**
	 * GetJongSungFromChar returns 0..27; 0 means no final and reads the 'F' marker that EUMSO2
	 * tests for, so the entry at 28 is never reached by that decoding.
	 */
	private static char[] StrJongSung = { 'F', // Null
			'ㄱ', // ㄱ
			'ㄲ', // ㄲ
			'ㄳ', // ㄳ
			'ㄴ', // ㄴ
			'ㄵ', // ㄵ
			'ㄶ', // ㄶ
			'ㄷ', // ㄷ
			'ㄹ', // ㄹ
			'ㄺ', // ㄺ
			'ㄻ', // ㄻ
			'ㄼ', // ㄼ
			'ㄽ', // ㄽ
			'ㄾ', // ㄾ
			'ㄿ', // ㄿ
			'ㅀ', // ㅀ
			'ㅁ', // ㅁ
			'ㅂ', // ㅂ
			'ㅄ', // ㅄ
			'ㅅ', // ㅅ
			'ㅆ', // ㅆ
			'ㅇ', // ㅇ
			'ㅈ', // ㅈ
			'ㅊ', // ㅊ
			'ㅋ', // ㅋ
			'ㅌ', // ㅌ
			'ㅍ', // ㅍ
			'ㅎ', // ㅎ
			'ㅇ' // ㅇ
	};

	/**
	 * Jamo-to-code maps, filled by addEumso, which transform calls on every use.
	 */
	private static Map<Character, Character> chosungList = new HashMap<Character, Character>();
	private static Map<Character, Character> jungsungList = new HashMap<Character, Character>();
	private static Map<Character, Character> jongsungList = new HashMap<Character, Character>();

	private static Map<Character, Character> engChosung = new HashMap<Character, Character>();
	private static Map<Character, Character> engJungsung = new HashMap<Character, Character>();
	private static Map<Character, Character> engJongsung = new HashMap<Character, Character>();
	
	/**
	 * Passes only precomposed syllables U+AC00–U+D7A3, so any space or other char fails; an empty
	 * string passes because the loop never runs.
	 */
	public static boolean bIsHangule(String source)
	{
		int nLen = source.length();

		for( int i = 0 ; i < nLen ; ++i )
		{
			char wch = source.charAt(i);
			
			if( wch < 0xAC00 )return false;
			
			if( wch > 0xD7A3 )return false;
		}

		return true;		
	}
	
	/**
	 * Same all-chars test for the Katakana block U+30A0–U+30FF; empty input returns true.
	 */
	public static boolean isKatakana(String source)
	{
		int nLen = source.length();

		for( int i = 0 ; i < nLen ; ++i )
		{
			char wch = source.charAt(i);
			
			if( wch < 0x30A0 )return false;
			
			if( wch > 0x30FF )return false;
		}

		return true;
	}
	
	/**
	 * Same all-chars test for the Hiragana block U+3040–U+309F; empty input returns true.
	 */
	public static boolean isHiragana(String source)
	{
		int nLen = source.length();

		for( int i = 0 ; i < nLen ; ++i )
		{
			char wch = source.charAt(i);
			
			if( wch < 0x3040 )return false;
			
			if( wch > 0x309F )return false;
		}

		return true;		
	}
	
	/**
	 * Same all-chars test for CJK unified ideographs U+4E00–U+9FFF; empty input returns true.
	 */
	public static boolean isCJK(String source) {
		int nLen = source.length();

		for( int i = 0 ; i < nLen ; ++i )
		{
			char wch = source.charAt(i);
			
			if( wch < 0x4e00 )return false;
			
			if( wch > 0x9fff )return false;
		}

		return true;		
	}
	
	/**
	 * Only an all-Hangul string is coded, e.g. "한" gives "hAN", while "한A" comes back unchanged.
	 * An exception from transform is printed and ends the whole JVM with status -1.
	 */
	public static String GetFuzzyString(String source) {
		try {
			if( bIsHangule(source) ==false )
			{
				return source;
			}
			else {
				return transform(source, "EUMSO");
			}
		} catch(Exception e) {
			System.out.println(e);
			System.exit(-1);
		}
		
		return source;
	}
	
	/**
	 * Each copy is followed by delim, so the result ends with it: reString("x", " OR ", 2) gives
	 * "x OR x OR ", and n of zero or less gives "".
	 */
	public static String reString(String str, String delim, int n) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<n; i++) {
			sb.append(str);
			sb.append(delim);
		}
		return sb.toString();
	}

	private static void PrintLog(String str) {
		System.out.println(str);
	}

	private static void PrintLog2(String str) {
		System.out.println(str);
	}

	/**
	 * Drops only ' ' and '\t'; newlines and other whitespace are kept.
	 */
	private static String RemoveSpace(String str) {
		StringBuffer sb = new StringBuffer();

		char W;

		int nLen = str.length();

		for (int i = 0; i < nLen; i++) {
			W = str.charAt(i);

			if ((W != ' ') && (W != '\t')) {
				sb.append(W);
			}
		}
		
		return sb.toString();
	}

	// Removes spaces and turns each "###" into a single space
	private static String GetTokenString(String strData) {
		StringBuffer sb = new StringBuffer();

		// Spaces are removed first, so the only spaces in the result are the ones made from "###".
		strData = RemoveSpace(strData);

		char W;

		int nSize = strData.length();

		for (int nLoop = 0; nLoop < nSize; nLoop++) {
			W = strData.charAt(nLoop);

			// The bound keeps charAt(nLoop + 2) inside the string, and a trailing "###" still
			// matches, so "a###" gives "a ". Skipping two more chars makes "####" give " #".
			if ((nLoop + 2) < nSize) {
				if ((W == '#') && (strData.charAt(nLoop + 1) == '#')
						&& (strData.charAt(nLoop + 2) == '#')) {
					sb.append(' ');

					nLoop += 2;
				} else {
					sb.append(W);
				}
			} else {
				sb.append(W);
			}
		}
		
		return sb.toString();
	}

	// Syllable code = 0xAC00 + (cho * 21 + jung) * 28 + jong
	private static int GetChoSungFromChar(int W) {
		W -= 0xAC00;

		// Each initial spans 21*28 = 588 codes, and the +1 skips the 'F' slot. For '한' (0xD55C)
		// the offset is 10588, and 10588 / 588 = 18, giving 19, the ㅎ entry.
		return (W / (21 * 28)) + 1;
	}

	private static int GetJungSungFromChar(int W) {
		W -= 0xAC00;

		W = W % (21 * 28);

		// For '한' the remainder is 10588 % 588 = 4, and 4 / 28 + 1 = 1 selects ㅏ.
		return (W / 28) + 1;
	}

	private static int GetJongSungFromChar(int W) {
		W -= 0xAC00;

		W = W % (21 * 28);

		// No +1 here, because 0 stands for no final; for '한', 4 % 28 = 4 selects ㄴ.
		return (W % 28);
	}

	private static char GetEumjeolFromChoSung(int nChoSung) {
		// An out-of-range index gives ' ', which is no map key, so that jamo adds nothing to an
		// EUMSO code. A char at or above 0xAC00 but past the syllable block yields an initial
		// index above 19 and lands here.
		if ((nChoSung < 0) || (nChoSung > 19)) // ChoSung Max
		{
			return ' ';
		}

		return StrChoSung[nChoSung];
	}

	private static char GetEumjeolFromJungSung(int nJungSung) {
		if ((nJungSung < 0) || (nJungSung > 21)) // JungSung Max
		{
			return ' ';
		}

		return StrJungSung[nJungSung];
	}

	private static char GetEumjeolFromJongSung(int nJongSung) {
		if ((nJongSung < 0) || (nJongSung > 28)) // JongSung Max
		{
			return ' ';
		}

		return StrJongSung[nJongSung];
	}

	/**
	 * Pairs of adjacent chars after removing spaces, each followed by a space: "abc" gives "ab bc
	 * ", and fewer than two chars give "".
	 */
	private static String Bigram(String str) {
		String tempStr = RemoveSpace(str);
		
		int nSize = tempStr.length();

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < (nSize - 1); i++) {
			sb.append(tempStr.charAt(i));
			sb.append(tempStr.charAt(i + 1));
			sb.append(" ");
		}
		
		return sb.toString();
	}

	/**
	 * Three-char windows, each followed by a space: "abcd" gives "abc bcd ". A two-char string
	 * runs the loop zero times and gives "", while a shorter string is returned as it is.
	 */
	private String Trigram(String str) {
		int nSize = str.length();

		StringBuffer sb = new StringBuffer();

		if (nSize >= 2) {
			for (int i = 0; i < (nSize - 2); i++) {
				sb.append(str.charAt(i));
				sb.append(str.charAt(i + 1));
				sb.append(str.charAt(i + 2));
				sb.append(" ");
			}

			return sb.toString();
		} else {
			return str;
		}
	}

	/**
	 * Initials become lowercase letters, and vowels and finals uppercase letters, with '.' for
	 * initial ㅇ and for ㅡ; plain, aspirated and tense forms share a letter (ㄱ, ㅋ, ㄲ → 'k'). Every
	 * jamo in the three tables except the marker is a key. Calling again re-puts the same pairs
	 * and leaves the maps unchanged.
	 */
	public static void addEumso() {
		chosungList.put('ㄱ', 'k');
		chosungList.put('ㅋ', 'k');
		chosungList.put('ㄲ', 'k');

		chosungList.put('ㄴ', 'n');

		chosungList.put('ㄷ', 't');
		chosungList.put('ㅌ', 't');
		chosungList.put('ㄸ', 't');

		chosungList.put('ㄹ', 'l');

		chosungList.put('ㅁ', 'm');

		chosungList.put('ㅂ', 'p');
		chosungList.put('ㅍ', 'p');
		chosungList.put('ㅃ', 'p');

		chosungList.put('ㅅ', 's');
		chosungList.put('ㅆ', 's');

		chosungList.put('ㅈ', 'c');
		chosungList.put('ㅊ', 'c');
		chosungList.put('ㅉ', 'c');

		chosungList.put('ㅎ', 'h');
		chosungList.put('ㅇ', '.');

		jungsungList.put('ㅏ', 'A');
		jungsungList.put('ㅓ', 'A');
		jungsungList.put('ㅗ', 'A');
		jungsungList.put('ㅕ', 'A');
		jungsungList.put('ㅛ', 'A');
		jungsungList.put('ㅘ', 'A');
		jungsungList.put('ㅝ', 'A');
		jungsungList.put('ㅑ', 'O');
		jungsungList.put('ㅣ', 'I');
		jungsungList.put('ㅔ', 'E');
		jungsungList.put('ㅐ', 'E');
		jungsungList.put('ㅖ', 'E');
		jungsungList.put('ㅒ', 'E');
		jungsungList.put('ㅟ', 'I');
		jungsungList.put('ㅞ', 'E');
		jungsungList.put('ㅚ', 'E');
		jungsungList.put('ㅙ', 'E');
		jungsungList.put('ㅠ', 'U');
		jungsungList.put('ㅜ', 'U');
		jungsungList.put('ㅡ', '.');
		jungsungList.put('ㅢ', 'Y');

		jongsungList.put('ㄱ', 'K');
		jongsungList.put('ㅋ', 'K');
		jongsungList.put('ㄲ', 'K');
		jongsungList.put('ㄳ', 'K');
		jongsungList.put('ㄴ', 'N');
		jongsungList.put('ㄵ', 'N');
		jongsungList.put('ㄶ', 'N');
		jongsungList.put('ㄷ', 'T');
		jongsungList.put('ㅌ', 'T');
		jongsungList.put('ㄹ', 'L');
		jongsungList.put('ㄺ', 'L');
		jongsungList.put('ㄻ', 'L');
		jongsungList.put('ㄼ', 'L');
		jongsungList.put('ㄽ', 'L');
		jongsungList.put('ㄾ', 'L');
		jongsungList.put('ㄿ', 'L');
		jongsungList.put('ㅀ', 'L');
		jongsungList.put('ㅁ', 'M');
		jongsungList.put('ㅂ', 'P');
		jongsungList.put('ㅄ', 'P');
		jongsungList.put('ㅍ', 'P');
		// Finals ㅅ, ㅆ, ㅊ, ㅈ and ㅎ all code as 'T', like ㄷ and ㅌ, so 낫 and 낮 both give "nAT".
		jongsungList.put('ㅅ', 'T');
		jongsungList.put('ㅆ', 'T');
		jongsungList.put('ㅊ', 'T');
		jongsungList.put('ㅈ', 'T');
		jongsungList.put('ㅎ', 'T');
		jongsungList.put('ㅇ', 'G');
	}

	public static void addEng() {
		
		engChosung.put('k', 'ㄱ');
		engChosung.put('k', 'ㅋ');
		engChosung.put('k', 'ㄲ');

		engChosung.put('n', 'ㄴ');
		
		engChosung.put('t', 'ㄷ');
		engChosung.put('t', 'ㅌ');
		engChosung.put('t', 'ㄸ');
		
		engChosung.put('l', 'ㄹ');
		
		engChosung.put('m', 'ㅁ');
		
		engChosung.put('p', 'ㅂ');
		engChosung.put('p', 'ㅍ');
		engChosung.put('p', 'ㅃ');
		
		engChosung.put('s', 'ㅅ');
		engChosung.put('s', 'ㅆ');
		
		engChosung.put('c', 'ㅈ');
		engChosung.put('c', 'ㅊ');
		engChosung.put('c', 'ㅉ');
		
		engChosung.put('h', 'ㅎ');
		engChosung.put('h', 'ㅇ');
		
		engJungsung.put('A', 'ㅏ');
		engJungsung.put('A', 'ㅓ');
		engJungsung.put('A', 'ㅗ');
		engJungsung.put('A', 'ㅕ');
		engJungsung.put('A', 'ㅑ');
		engJungsung.put('E', 'ㅣ');
		engJungsung.put('E', 'ㅔ');
		engJungsung.put('E', 'ㅐ');
		engJungsung.put('E', 'ㅖ');
		engJungsung.put('E', 'ㅒ');
		engJungsung.put('W', 'ㅟ');
		engJungsung.put('W', 'ㅚ');
		engJungsung.put('W', 'ㅢ');
		engJungsung.put('W', 'ㅙ');
		engJungsung.put('O', 'ㅛ');
		engJungsung.put('O', 'ㅠ');
		engJungsung.put('U', 'ㅜ');
		engJungsung.put('U', 'ㅡ');
		engJungsung.put('U', 'ㅘ');
		engJungsung.put('Y', 'ㅞ');
		engJungsung.put('Y', 'ㅝ');

		engJongsung.put('K', 'ㄱ');
		engJongsung.put('K', 'ㅋ');
		engJongsung.put('K', 'ㄲ');
		engJongsung.put('K', 'ㄳ');
		engJongsung.put('N', 'ㄴ');
		engJongsung.put('N', 'ㄵ');
		engJongsung.put('N', 'ㄶ');
		engJongsung.put('T', 'ㄷ');
		engJongsung.put('T', 'ㅌ');
		engJongsung.put('L', 'ㄹ');
		engJongsung.put('L', 'ㄺ');
		engJongsung.put('L', 'ㄻ');
		engJongsung.put('L', 'ㄼ');
		engJongsung.put('L', 'ㄽ');
		engJongsung.put('L', 'ㄾ');
		engJongsung.put('L', 'ㄿ');
		engJongsung.put('L', 'ㅀ');
		engJongsung.put('M', 'ㅁ');
		engJongsung.put('P', 'ㅂ');
		engJongsung.put('P', 'ㅄ');
		engJongsung.put('P', 'ㅍ');
		engJongsung.put('S', 'ㅅ');
		engJongsung.put('S', 'ㅆ');
		engJongsung.put('C', 'ㅊ');
		engJongsung.put('C', 'ㅈ');
		engJongsung.put('G', 'ㅎ');
		engJongsung.put('G', 'ㅇ');
	}
	
	// Groups terms of the field whose phonetic codes are equal and writes each group of more than one term
	public static void dumpSimilar(String indexname, String fieldname, String dumpfile) {
		try {
			OutputStream ostream = new FileOutputStream(dumpfile, false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);
			// terms() enumerates the terms of every field, so the loop keeps only those of
			// fieldname.
			IndexReader reader = IndexReader.open(indexname);
			HashMap<String, Vector<String>> similars = new HashMap<String, Vector<String>>();
			
			TermEnum terEnum = reader.terms();
			while(terEnum.next()) {
				if(terEnum.term().field().equals(fieldname)) {
					String term = terEnum.term().text();
					// Skips terms made wholly of ASCII letters, digits, '-' and '_'; a mixed term
					// such as "a한" is still coded.
					if(ENG.matcher(term).matches())
						continue;
					// Hangul chars become codes and other chars pass through, so "한a" keys as
					// "hANa". No code letter is 'H', so removing 'H' can only change non-Hangul
					// chars.
					String code = transform(term, "EUMSO").replaceAll("H", "");
					Vector<String> sameCode = similars.get(code);
					if(sameCode == null)
						sameCode = new Vector<String>();
					
					// A term of two chars or fewer still creates a code entry but is never added
					// to it, so it never appears in a group.
					if(term.length() > 2) {
						sameCode.add(term);
					}
					similars.put(code, sameCode);
					// Prints whenever a term with this code is seen and the group already holds
					// two or more terms, so one group can print several times.
					if(sameCode.size() > 1) System.out.println(sameCode);
				}
			}
			reader.close();
			
			// The TreeSet writes groups in String order of their codes, one Vector.toString line
			// such as "[a, b, c]" per group.
			TreeSet<String> keys = new TreeSet<String>();
			
			keys.addAll(similars.keySet());

			Iterator<String> codesIter = keys.iterator();
			while(codesIter.hasNext()) {
				String code = codesIter.next();
				Vector<String> similarSet = similars.get(code);
				if(similarSet.size() > 1)
					writer.write(similarSet.toString() + "\n");
			}

			// Closing the BufferedWriter flushes the buffered lines to the file.
			writer.close();
			osw.close();
			ostream.close();
		} catch(Exception e) {
			// Failures are only printed; the caller gets no error, and the dump file may be
			// incomplete.
			e.printStackTrace();
		}
	}
	
	/**
	 * param "EUMSO" gives phonetic codes, "EUMSO2" jamo, "REVERSE" reversed tokens, "KEYWORD"
	 * tokens and "BIGRAM" bigrams. Any other value prints a note and returns "". Filling the maps
	 * first is what lets EUMSO work on the very first call.
	 */
	public static String transform(String data, String param) throws Exception {
		addEumso();
		addEng();

		char W;

		int nRet = -1;
		String result = "";
		String strRet = "";

		if (param.equals("EUMSO2")) {
			StringBuffer sb = new StringBuffer();

			strRet = FindSimilarNoun.RemoveSpace(data);

			PrintLog(strRet);

			int nLen = strRet.length();

			for (int i = 0; i < nLen; i++) {
				W = strRet.charAt(i);

				// Any char at or above 0xAC00 is split into jamo and others are copied; spaces
				// were removed beforehand.
				if (W >= 0xAC00) {
					int nChoSung = GetChoSungFromChar((int) W);
					int nJungSung = GetJungSungFromChar((int) W);
					int nJongSung = GetJongSungFromChar((int) W);

					sb.append(GetEumjeolFromChoSung(nChoSung));

					sb.append(GetEumjeolFromJungSung(nJungSung));

					// 'F' is the index-0 marker, meaning the syllable has no final consonant.
					if (GetEumjeolFromJongSung(nJongSung) != 'F') {
						sb.append(GetEumjeolFromJongSung(nJongSung));
					} else
					{
						// no final consonant: append the initial consonant of the next syllable
						if ((i + 1) < nLen) {
							// For "가나" this yields ㄱㅏㄴ, then ㄴㅏ, so the next initial appears
							// twice: "ㄱㅏㄴㄴㅏ".
							char W2 = strRet.charAt(i + 1);

							if (W2 >= 0xAC00) {
								int nChoSung2 = GetChoSungFromChar((int) W2);
								sb.append(GetEumjeolFromChoSung(nChoSung2));
							}
						}
					}
				} else {
					sb.append(W);
				}
			}

			strRet = sb.toString();

			result = strRet;

			if (result == null) {
				return "";
			} else {
				PrintLog(result);

				return result;
			}
		} else if (param.equals("EUMSO")) {
			StringBuffer sb = new StringBuffer();

			// Only leading and trailing whitespace is trimmed; inner spaces and all chars below
			// 0xAC00 are copied into the code unchanged.
			strRet = data.trim();

			int nLen = strRet.length();

			for (int i = 0; i < nLen; i++) {
				W = strRet.charAt(i);

				if (W >= 0xAC00) {
					int nChoSung = GetChoSungFromChar((int) W);
					int nJungSung = GetJungSungFromChar((int) W);
					int nJongSung = GetJongSungFromChar((int) W);

					// Every jamo is a key, so each loop works as a lookup and appends at most one
					// letter. The 'F' marker and ' ' match no key, so "가" gives "kA" and "한" gives
					// "hAN".
					Set<Character> choKeys = chosungList.keySet();
					Set<Character> jungKeys = jungsungList.keySet();
					Set<Character> jongKeys = jongsungList.keySet();
					Iterator<Character> choKeyIter = choKeys.iterator();
					Iterator<Character> jungKeyIter = jungKeys.iterator();
					Iterator<Character> jongKeyIter = jongKeys.iterator();

					while (choKeyIter.hasNext()) {
						Character key = choKeyIter.next();
						Character value = chosungList.get(key);
						// The char operand forces unboxing, so == compares the Character key by
						// value.
						if (key == GetEumjeolFromChoSung(nChoSung))
							sb.append(value);
					}
					while (jungKeyIter.hasNext()) {
						Character key = jungKeyIter.next();
						Character value = jungsungList.get(key);
						if (key == GetEumjeolFromJungSung(nJungSung))
							sb.append(value);
					}
					while (jongKeyIter.hasNext()) {
						Character key = jongKeyIter.next();
						Character value = jongsungList.get(key);
						if (key == GetEumjeolFromJongSung(nJongSung))
							sb.append(value);
					}
				} else {
					sb.append(W);
				}
			}

			strRet = sb.toString();

			result = strRet;

		} else if (param.equals("REVERSE")) {
			PrintLog("REVERSE");

			// "###" becomes a space before the chars are reversed: "ab###cd" gives "ab cd", then
			// "dc ba".
			data = FindSimilarNoun.GetTokenString(data);

			StringBuffer sb = new StringBuffer();

			int nLen = data.length();

			for (int i = nLen - 1; i >= 0; i--) {
				W = data.charAt(i);

				sb.append(W);
			}

			result = sb.toString();

			if (result == null) {
				return "";
			} else {
				PrintLog(result);
			}
		} else if (param.equals("KEYWORD")) {
			result = FindSimilarNoun.GetTokenString(data);

			if (result == null) {
				return "";
			}
		} else if (param.equals("BIGRAM")) {
			PrintLog("Bigram");

			// Bigram removes the spaces that GetTokenString made, so pairs cross token boundaries:
			// "ab###c" gives "ab bc ".
			data = FindSimilarNoun.GetTokenString(data);

			result = FindSimilarNoun.Bigram(data);

			if (result == null) {
				return "";
			}
		} else {
			PrintLog("Unknown param");
			PrintLog(param);
		}

		return result;
	}

	/**
	 * dumpSimilar calls matches(), so the pattern must cover the whole term.
	 */
	private static final Pattern ENG = Pattern.compile("([a-zA-Z0-9]|-|_)+");
}
