/*
 * Routes analysis requests to a Korean, English or Japanese analyzer, each held in a static field
 * and created once through a lazily built singleton. The first getInstance call runs the
 * constructor. The constructor creates a language analyzer only when dicPath has a non-blank entry
 * under "KOR", "ENG" or "JPN"; otherwise it prints a notice and leaves that field null. Each
 * public method picks one analyzer by a language code. Some take that code as strLang, and the
 * others read it from sentence.getLang(). They return null (or, for initCache, do nothing) when
 * the code matches none of the three or that analyzer was never created.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.languageanalyzer.english.EnglishTaggedStringAnalyzer;
import com.syrovia.tms3.languageanalyzer.japan.JapanTaggedStringAnalyzer;
import com.syrovia.tms3.languageanalyzer.korean.KoreanTaggedStringAnalyzer;

import java.util.HashMap;
import java.util.TreeSet;

public class TaggedStringAnalyzer {

	/**
	 * Built by the first getInstance call; later calls return this same object and ignore the
	 * arguments they pass.
	 */
	private static TaggedStringAnalyzer singleton = null;

	/**
	 * Each stays null when its dictionary path was missing or blank, which is why every dispatch
	 * method checks it before use.
	 */
	private static KoreanTaggedStringAnalyzer korTSA = null;
	private static EnglishTaggedStringAnalyzer engTSA = null;
	private static JapanTaggedStringAnalyzer jpnTSA = null;

	private TaggedStringAnalyzer(TreeSet<String> stopwords,
			HashMap<String, String> dicPath, boolean ignoreCase) {

		// A path counts only if it is non-null and non-blank after trim, so "  " skips the Korean
		// analyzer just as a missing key does; all three analyzers receive the same stopwords set
		// and ignoreCase flag.
		if(dicPath.get("KOR") != null && dicPath.get("KOR").trim().length() > 0)
			korTSA = KoreanTaggedStringAnalyzer.getInstance(stopwords,
					dicPath.get("KOR"), ignoreCase);
		else
			System.out.println("Korean TSA is not initialized");

		if(dicPath.get("ENG") != null && dicPath.get("ENG").trim().length() > 0)
			engTSA = EnglishTaggedStringAnalyzer.getInstance(stopwords,
					dicPath.get("ENG"), ignoreCase);
		else
			System.out.println("English TSA is not initialized");

		if(dicPath.get("JPN") != null && dicPath.get("JPN").trim().length() > 0)
			jpnTSA = JapanTaggedStringAnalyzer.getInstance(stopwords,
					dicPath.get("JPN"), ignoreCase);
		else
			System.out.println("Japan TSA is not initialized");
	}

	private TaggedStringAnalyzer(TreeSet<String> stopwords,
			HashMap<String, String> dicPath, boolean ignoreCase,
			boolean defaultChkr) {

		// Same per-language setup as the three-argument constructor; defaultChkr does not change
		// which analyzers are created.
		if(dicPath.get("KOR") != null && dicPath.get("KOR").trim().length() > 0)
			korTSA = KoreanTaggedStringAnalyzer.getInstance(stopwords,
					dicPath.get("KOR"), ignoreCase);
		else
			System.out.println("Korean TSA is not initialized");

		if(dicPath.get("ENG") != null && dicPath.get("ENG").trim().length() > 0)
			engTSA = EnglishTaggedStringAnalyzer.getInstance(stopwords,
					dicPath.get("ENG"), ignoreCase);
		else
			System.out.println("English TSA is not initialized");

		if(dicPath.get("JPN") != null && dicPath.get("JPN").trim().length() > 0)
			jpnTSA = JapanTaggedStringAnalyzer.getInstance(stopwords,
					dicPath.get("JPN"), ignoreCase);
		else
			System.out.println("Japan TSA is not initialized");
	}

	public static TaggedStringAnalyzer getInstance(TreeSet<String> stopwords,
			HashMap<String, String> dicPath, boolean ignoreCase) {
		// Delegates with defaultChkr set to false.
		return getInstance(stopwords, dicPath, ignoreCase, false);
	}

	public static TaggedStringAnalyzer getInstance(TreeSet<String> stopwords,
			HashMap<String, String> dicPath, boolean ignoreCase,
			boolean defaultChkr) {
		// Only the first call's stopwords, dicPath and ignoreCase take effect; a second call with
		// a different dicPath gets the analyzers from the first.
		if (singleton == null)
			singleton = new TaggedStringAnalyzer(stopwords, dicPath,
					ignoreCase, defaultChkr);
		return singleton;
	}

	public void initCache(Sentence sentence, String strLang) {
		// Matching is exact and case-sensitive, so "kor" or a null strLang prepares no cache and
		// raises no error.
		if("KOR".equals(strLang) && korTSA != null)
			korTSA.initCache(sentence);

		if("ENG".equals(strLang) && engTSA != null)
			engTSA.initCache(sentence);

		if("JPN".equals(strLang) && jpnTSA != null)
			jpnTSA.initCache(sentence);
	}
	
	/**
	 * Returns null for an unknown code or a missing analyzer, so callers must handle null as well
	 * as an empty string.
	 */
	public String getIndexString(Sentence sentence, String strLang) {
		if("KOR".equals(strLang) && korTSA != null)
			return korTSA.getIndexString(sentence);

		if("ENG".equals(strLang) && engTSA != null)
			return engTSA.getIndexString(sentence);

		if("JPN".equals(strLang) && jpnTSA != null)
			return jpnTSA.getIndexString(sentence);

		return null;
	}

	/**
	 * Same dispatch as getIndexString; the filtering itself is done by the chosen language
	 * analyzer.
	 */
	public String getFilteredIndexString(Sentence sentence, String strLang) {
		if("KOR".equals(strLang) && korTSA != null)
			return korTSA.getFilteredIndexString(sentence);

		if("ENG".equals(strLang) && engTSA != null)
			return engTSA.getFilteredIndexString(sentence);

		if("JPN".equals(strLang) && jpnTSA != null)
			return jpnTSA.getFilteredIndexString(sentence);

		return null;
	}

	/**
	 * Null for an unknown language code or an analyzer that was not loaded.
	 */
	public String getSentimentString(Sentence sentence, String strLang) {
		if("KOR".equals(strLang) && korTSA != null)
			return korTSA.getSentimentString(sentence);

		if("ENG".equals(strLang) && engTSA != null)
			return engTSA.getSentimentString(sentence);

		if("JPN".equals(strLang) && jpnTSA != null)
			return jpnTSA.getSentimentString(sentence);

		return null;
	}

	public String getChunkedString(Sentence sentence)  {
		// The null check comes first, so sentence.getLang() is evaluated only when that analyzer
		// exists; with no analyzers loaded the method returns null without touching the sentence.
		if(korTSA != null && "KOR".equals(sentence.getLang()))
			return korTSA.getChunkedString(sentence);

		if(engTSA != null && "ENG".equals(sentence.getLang()))
			return engTSA.getChunkedString(sentence);

		if(jpnTSA != null && "JPN".equals(sentence.getLang()))
			return jpnTSA.getChunkedString(sentence);

		return null;
	}

	public String getNewChunkedString(Sentence sentence)  {
		// Language comes from the sentence rather than a parameter, unlike the strLang-based
		// methods above.
		if(korTSA != null && "KOR".equals(sentence.getLang()))
			return korTSA.getNewChunkedString(sentence);

		if(engTSA != null && "ENG".equals(sentence.getLang()))
			return engTSA.getNewChunkedString(sentence);

		if(jpnTSA != null && "JPN".equals(sentence.getLang()))
			return jpnTSA.getNewChunkedString(sentence);

		return null;
	}
	
	public  String getNBestString( Sentence sent ) {
		// Same ordered dispatch by the sentence's language, returning null when nothing matches.
		if( korTSA != null && "KOR".equals(sent.getLang()))
			return korTSA.getNBestString( sent );

		if(engTSA != null && "ENG".equals(sent.getLang()) )
			return engTSA.getNBestString( sent );

		if(jpnTSA != null &&  "JPN".equals(sent.getLang()) )
			return jpnTSA.getNBestString( sent );
		return null;
	}

	public String getCPLXString( Sentence sent ) {
		// Delegates by sentence language; null for unmatched languages or missing analyzers.
		if( korTSA != null && "KOR".equals(sent.getLang()))
			return korTSA.getCPLXString( sent );

		if(engTSA != null && "ENG".equals(sent.getLang()) )
			return engTSA.getCPLXString( sent );

		if(jpnTSA != null &&  "JPN".equals(sent.getLang()) )
			return jpnTSA.getCPLXString( sent );

		return null;
	}


	/**
	 * Final dispatcher; the order KOR, ENG, JPN only matters for which null checks run before
	 * getLang.
	 */
	public String getLongestString( Sentence sent ) {
		if( korTSA != null && "KOR".equals(sent.getLang()))
			return korTSA.getLongestString( sent );

		if(engTSA != null && "ENG".equals(sent.getLang()) )
			return engTSA.getLongestString( sent );

		if(jpnTSA != null &&  "JPN".equals(sent.getLang()) )
			return jpnTSA.getLongestString( sent );

		return null;
	}
}
