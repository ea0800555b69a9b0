/*
 * Maps Korean and Latin-script names onto a shared rough phonetic key, so that names that sound
 * alike across the two scripts land in the same group. Latin text goes through toRomanization and
 * Hangul text through FindSimilarNoun.transform, and both results then pass through enforce, which
 * merges further vowel and consonant distinctions. findSimilarEngKorfromList seeds groups from a
 * name list and fills them from a tab-separated dump, while groupSimilarEngKor builds groups from
 * the dump alone. Both print only the groups that filtered accepts, meaning groups that mix Latin
 * and non-Latin entries. The jamo helpers split and compose precomposed Hangul syllables using the
 * three index tables.
 */
package com.syrovia.tms3.ie.fst;

import com.syrovia.tms3.util.FindSimilarNoun;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class SyllabicToAlpha {
	
	/**
	 * Initial consonants in Unicode order; a syllable's position in this string is its
	 * leading-jamo index, from 0 to 18.
	 */
	private static String fCons = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
	private static String fVowel = "ㅏㅐㅑㅒㅓㅔㅕㅖㅗㅘㅙㅚㅛㅜㅝㅞㅟㅠㅡㅢㅣ";
	/**
	 * Final consonants indexed 0 to 27, where '.' at index 0 stands for a syllable with no final,
	 * so toLetters emits '.' for open syllables.
	 */
	private static String eCons = ".ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ"; 
	
	// Composes a Hangul syllable from its initial, medial and final jamo
	 static Character getSyll(Character l, Character v, Character t) {
		// This is the standard Hangul formula, where 588 is 21 vowels times 28 finals; for example
		// ㄱ, ㅏ, ㄱ gives 0xAC00 + 0 + 0 + 1 = 0xAC01, and a final of '.' adds 0.
		return new Character((char) (0xAC00 + 588 * indexFirst(l) + 28 * indexVowel(v) + indexLast(t)));
	}
	
	static int indexFirst(Character c )
	{
		return fCons.indexOf(c);
	};
	
	static int indexVowel(Character w )
	{
		return fVowel.indexOf(w);
	};
	
	static int indexLast(Character c)	
	{
		return eCons.indexOf(c);
	};
	
	/**
	 * Inverse of getSyll, which requires c to lie in 0xAC00 to 0xD7A3 or the index falls outside
	 * the table; for example 0xAC01 gives 1 / 588 = 0, which is ㄱ.
	 */
	public static char getFirstCons(char c){
	    return fCons.charAt(((c - 0xAC00) / 588));
	}
	
	/**
	 * Removes the initial with % 588, then divides by 28 to get the vowel index.
	 */
	public static char getVowel(char c){
	    return fVowel.charAt(((c - 0xAC00) % 588) / 28);
	}
	
	/**
	 * The remainder modulo 28 is the final index, and 0 maps to '.'.
	 */
	public static char getLastCons(char c){
	    return eCons.charAt((c - 0xAC00) % 28);
	}
	
	/**
	 * Spells each precomposed syllable as initial, vowel and final, always three characters (for
	 * example 0xAC01 becomes ㄱㅏㄱ), and copies any other character unchanged.
	 */
	public static String toLetters(String korean)
	{
	    StringBuffer result = new StringBuffer();
	    
	    for(int i=0; i<korean.length(); i++){
	    	Character syll = korean.charAt(i);
		    if(syll >= 0xAC00 && syll <= 0xD7A3){
		        result.append(getFirstCons(syll));
		        result.append(getVowel(syll));
		        result.append(getLastCons(syll));
		    }else{
		        result.append(syll);
		    }
	    }
	    return result.toString();
	}
	
	/**
	 * Rewrites lower-cased Latin text into a rough phonetic spelling by applying the regex rules
	 * in order, so longer patterns must stay ahead of shorter ones they contain ("ashe" before
	 * "ash", "ering" before "er"). Replacements written in upper case cannot match any later
	 * lower-case pattern, which shields them until the final toLowerCase. Example: "server"
	 * becomes "SAPer" via "serv", then "SAPA" via "er", and is returned as "sapa".
	 */
	public static String toRomanization(String eng)
	{
		String replaced=eng.toLowerCase();
		
		replaced=replaced.replaceAll("ashe", "ESI");
		replaced=replaced.replaceAll("ash", "ESI");
		replaced=replaced.replaceAll("ush", "ASI");
		
		replaced=replaced.replaceAll("serv", "SAP");
		replaced=replaced.replaceAll("ser", "CA");
		
		replaced=replaced.replaceAll("ou", "U");
		replaced=replaced.replaceAll("tch", "CI");
		
		replaced=replaced.replaceAll("schn", "SUN");
		replaced=replaced.replaceAll("schen", "SEN");
		
		replaced=replaced.replaceAll("ire", "AIA");
		replaced=replaced.replaceAll("sign", "CAIN");
		replaced=replaced.replaceAll("zine", "CIN");
		replaced=replaced.replaceAll("ows", "AUC");
		replaced=replaced.replaceAll("ow", "AU");
		replaced=replaced.replaceAll("ware", "EA");
		replaced=replaced.replaceAll("era", "ela");
		replaced=replaced.replaceAll("ering", "ALIG");
		replaced=replaced.replaceAll("ing", "IG");
		replaced=replaced.replaceAll("er", "A");
		replaced=replaced.replaceAll("ea", "I");
		replaced=replaced.replaceAll("ee", "I");
		replaced=replaced.replaceAll("ez", "EC");
		replaced=replaced.replaceAll("eu", "U");
		replaced=replaced.replaceAll("xx", "ks");
		replaced=replaced.replaceAll("cc", "ks");
		
		// A trailing $ anchors the rule to the end of the string.
		replaced=replaced.replaceAll("ant$", "AG");
		replaced=replaced.replaceAll("ce", "se");
		replaced=replaced.replaceAll("ci", "si");
		replaced=replaced.replaceAll("cy", "sy");
		replaced=replaced.replaceAll("gi", "CI");
		replaced=replaced.replaceAll("ge", "CI");
		replaced=replaced.replaceAll("rd", "t");
		replaced=replaced.replaceAll("ory", "ALI");
		replaced=replaced.replaceAll("or", "A");
		replaced=replaced.replaceAll("ew", "U");
		replaced=replaced.replaceAll("ies", "IC");
		replaced=replaced.replaceAll("and", "ent");
		replaced=replaced.replaceAll("ate", "eit");
		replaced=replaced.replaceAll("us", "as");
		replaced=replaced.replaceAll("chi", "CAI");
		replaced=replaced.replaceAll("chr", "kl");
		replaced=replaced.replaceAll("ch", "C");
		replaced=replaced.replaceAll("tion", "san");
		replaced=replaced.replaceAll("shion", "san");
		replaced=replaced.replaceAll("au", "a");
		replaced=replaced.replaceAll("ge", "CE");
		replaced=replaced.replaceAll("able", "eipl");
		replaced=replaced.replaceAll("ille", "il");
		replaced=replaced.replaceAll("ble", "pl");
		replaced=replaced.replaceAll("ple", "pl");
		replaced=replaced.replaceAll("ome", "AM");
		replaced=replaced.replaceAll("eve$", "ip");
		replaced=replaced.replaceAll("out", "AUT");
		replaced=replaced.replaceAll("oo", "U");
		replaced=replaced.replaceAll("ar$", "a");
		replaced=replaced.replaceAll("nese", "nis");
		replaced=replaced.replaceAll("ene$", "en");
		replaced=replaced.replaceAll("ice$", "is");
		
		
		// Folds consonants onto a smaller set; only lower-case letters left by the earlier rules
		// are affected.
		replaced=replaced.replaceAll("b", "p");
		replaced=replaced.replaceAll("c", "k");
		replaced=replaced.replaceAll("d", "t");
		replaced=replaced.replaceAll("f", "p");
		replaced=replaced.replaceAll("g", "k");
		
		
		replaced=replaced.replaceAll("j", "c");
		replaced=replaced.replaceAll("o", "A");
		replaced=replaced.replaceAll("u", "A");
		
		replaced=replaced.replaceAll("r", "l");
		replaced=replaced.replaceAll("v", "p");
		// 'w' becomes '.', which survives the doubled-letter collapse below and is deleted
		// afterwards.
		replaced=replaced.replaceAll("w", ".");
		replaced=replaced.replaceAll("x", "ks");
		replaced=replaced.replaceAll("y", "i");
		replaced=replaced.replaceAll("z", "c");
		
		// Doubled consonants collapse after the folding, so for example "bb" becomes "pp" and then
		// "p".
		replaced=replaced.replaceAll("kk", "k");
		replaced=replaced.replaceAll("ll", "l");
		replaced=replaced.replaceAll("mm", "m");
		replaced=replaced.replaceAll("pp", "p");
		replaced=replaced.replaceAll("ss", "s");
		replaced=replaced.replaceAll("tt", "t");
		replaced=replaced.replaceAll("nn", "n");
		
		replaced=replaced.replaceAll("\\.", "");
		
		return replaced.toLowerCase();
	}
	
	/**
	 * Applied as the last step to both Hangul and Latin codes so that their spellings meet. The
	 * diphthong rules run before the single-letter "e" to "a" rule: "eit" becomes "at", whereas
	 * the reverse order would give "ait" and then "it".
	 */
	public static String enforce(String eng)
	{
		String replaced=eng.toLowerCase();
		
		replaced=replaced.replaceAll("ai", "i");
		replaced=replaced.replaceAll("ei", "a");
		replaced=replaced.replaceAll("au", "u");
		replaced=replaced.replaceAll("c", "s");
		replaced=replaced.replaceAll("e", "a");
		
		return replaced;
	}
	
	public static void main(String[] args)
	{
		TreeMap<String, String> caseMap=new TreeMap<String, String>();
		
		// The relative name is resolved against the working directory.
		findSimilarEngKorfromList("companynames.txt");
	}
	
	/**
	 * Runs two passes: each non-empty line of filelist opens a group under its code, then each
	 * dump line adds its first tab field only to a group whose code already exists. Lines within
	 * filelist that share a code leave only the last one, because put replaces the earlier group.
	 * Kept groups are printed, followed by their count; any exception is printed and ends the run,
	 * and finally closes the reader.
	 */
	public static void findSimilarEngKorfromList(String filelist){
		BufferedReader breader = null;
		try {
			Vector<String> list=new Vector<String>();
			HashMap<String, Vector<String>> synsets=new HashMap<String, Vector<String>>(1500000);
			breader = new BufferedReader(new InputStreamReader(new FileInputStream(filelist), "UTF-8"));
			int linenum=0;
			String strLine;
			while ((strLine = breader.readLine()) != null) {
				String coreKey=strLine.trim();
				// An empty line names no one.
				if(coreKey.length()==0) continue;
				list.add(coreKey.trim());
				char fchr=coreKey.charAt(0);
				String code="";
				// The first character alone decides which path the whole name takes.
				if(fchr>=0xAC00 && fchr<=0xD7A3){
					// The '.' removal and "ll" collapse repeat the last clean-up steps of
					// toRomanization.
					code=FindSimilarNoun.transform(coreKey,"EUMSO").toLowerCase().replaceAll("\\.", "").replaceAll("ll", "l");
					code=enforce(code);
				}else{
					code=toRomanization(coreKey);
					code=enforce(code);
				}
				Vector<String> synset=new Vector<String>();
				synset.add(coreKey);
				synsets.put(code, synset);
			}
			breader.close();
			
			// In the second pass only the text before the first tab is used, and lines without a
			// tab are skipped.
			breader = new BufferedReader(new InputStreamReader(new FileInputStream("dumpfile_2.txt"), "UTF-8"));
			while ((strLine = breader.readLine()) != null) {
				linenum++;
				if(linenum%100==0){
					System.out.println(linenum);
				}
				String coreKey=strLine.trim();
				// The line is trimmed first, so a tab cannot be at index 0; the key before it is
				// therefore never empty and charAt(0) is safe.
				int idx = coreKey.indexOf("\t");
				if(idx>-1){
					coreKey = coreKey.substring(0, idx);
					char fchr=coreKey.charAt(0);
					String code="";
					if(fchr>=0xAC00 && fchr<=0xD7A3){
						code=FindSimilarNoun.transform(coreKey,"EUMSO").toLowerCase().replaceAll("\\.", "").replaceAll("ll", "l");
						code=enforce(code);
					}else{
						code=toRomanization(coreKey);
						code=enforce(code);
					}
					// Dump entries never start a group here, and entries with unmatched codes are
					// dropped.
					Vector<String> synset=synsets.get(code);
					if(synset!=null){
						synset.add(coreKey);
						synsets.put(code, synset);
					}
				}
			}
			breader.close();
			int synsetNum=0;
			Iterator<String> synsetsIter=synsets.keySet().iterator();
			while(synsetsIter.hasNext()){
				String code=synsetsIter.next();
				Vector<String> synset=synsets.get(code);
				// Single-member groups are skipped; filtered then requires at least one Latin
				// member and one non-Latin member.
				if(synset.size()>1){
					Vector<String> filtered=filtered(synset);
					if(filtered!=null && filtered.size()>1){
						System.out.println(filtered);
						synsetNum++;
					}
				}
			}
			System.out.println(synsetNum);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(breader!=null){
				try {
					breader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Groups the dump on its own: each first tab field opens or joins the group for its code, and
	 * the same printing stage as findSimilarEngKorfromList follows.
	 */
	public static void groupSimilarEngKor(){
		try {
			BufferedReader breader = new BufferedReader(new InputStreamReader(new FileInputStream("dumpfile_2.txt"), "UTF-8"));
			HashMap<String, Vector<String>> synsets=new HashMap<String, Vector<String>>(1500000);
			String strLine;
			int linenum=0;
			
			while ((strLine = breader.readLine()) != null) {
				linenum++;
				if(linenum%100==0){
					System.out.println(linenum);
				}
				String coreKey=strLine.trim();
				int idx = coreKey.indexOf("\t");
				if(idx>-1){
					coreKey = coreKey.substring(0, idx);
					char fchr=coreKey.charAt(0);
					String code="";
					if(fchr>=0xAC00 && fchr<=0xD7A3){
						code=FindSimilarNoun.transform(coreKey,"EUMSO").toLowerCase().replaceAll("\\.", "").replaceAll("ll", "l");
						code=enforce(code);
					}else{
						code=toRomanization(coreKey);
						code=enforce(code);
					}
					Vector<String> synset=synsets.get(code);
					if(synset==null){
						synset=new Vector<String>();
					}
					synset.add(coreKey);
					synsets.put(code, synset);
				}
			}
			breader.close();
			int synsetNum=0;
			Iterator<String> synsetsIter=synsets.keySet().iterator();
			while(synsetsIter.hasNext()){
				String code=synsetsIter.next();
				Vector<String> synset=synsets.get(code);
				if(synset.size()>1){
					Vector<String> filtered=filtered(synset);
					if(filtered!=null && filtered.size()>1){
						System.out.println(filtered);
						synsetNum++;
					}
				}
			}
			System.out.println(synsetNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true if any character is an ASCII letter after lower-casing, so a Hangul word
	 * containing one Latin letter counts as Latin; an empty string gives false.
	 */
	public static boolean isEng(String eng){
		boolean result=false;
		String low=eng.toLowerCase();
		for(int i=0; i<low.length(); i++){
			char letter=low.charAt(i);
			if(letter>='a' && letter<='z'){
				result=true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns the group only if it mixes members with and without Latin letters; for example
	 * ["Apple", "애플"] is kept, while ["Apple", "APPLE"] and all-Hangul groups give null.
	 */
	private static Vector<String> filtered(Vector<String> synset) {
		boolean ispureEng=true;
		boolean containsEng=false;
		for(String s:synset){
			if(!isEng(s)){
				ispureEng=false;
			}else{
				containsEng=true;
			}
		}
		if(!containsEng || ispureEng){
			return null;
		}else{
			return synset;
		}
	}
}
