/*
 * Sends text and sentences to a per-language analyzer held in one shared instance. The first
 * getInstance call builds analyzers for the languages whose dictionary paths appear in dicPath and
 * stores them in a map keyed by language code. Later calls return that instance and ignore their
 * arguments. Each public method looks up the analyzer by the given language, or by the sentence's
 * language. It returns null when no analyzer is found, and also when the analyzer throws, in which
 * case the exception is logged.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.languageanalyzer.english.EnglishTaggedStringAnalyzer;
import com.syrovia.tms3.languageanalyzer.japan.JapanTaggedStringAnalyzer;
import com.syrovia.tms3.languageanalyzer.korean.KoreanTaggedStringAnalyzer;
import com.syrovia.tms3.languageanalyzer.leamakor.LMKTaggedStringAnalyzer;
import com.syrovia.tms3.util.ResourceManager;
import com.syrovia.util.LogUtil;

import java.util.HashMap;
import java.util.TreeSet;

public class TaggedStringAnalyzer {
	private static TaggedStringAnalyzer instance = null;
	private HashMap<String, AbsAnalyzer> analyzerMap = new HashMap<String, AbsAnalyzer>();
	
	public static final String KOR = "KOR";
	public static final String ENG = "ENG";
	public static final String JPN = "JPN";
	public static final String LMK = "LMK";

	public static TaggedStringAnalyzer getInstance(TreeSet<String> stopwords, HashMap<String, String> dicPath, boolean ignoreCase) {
		if (instance == null)
			instance = new TaggedStringAnalyzer(stopwords, dicPath, ignoreCase);
		return instance;
	}

	private TaggedStringAnalyzer(TreeSet<String> stopwords, HashMap<String, String> dicPath, boolean ignoreCase) {
		AbsAnalyzer obj = null;
		// A language is set up only when its dictionary path is non-null, and every analyzer
		// receives the same stopwords and ignoreCase values.
		if (dicPath.get(KOR) != null) {
			obj = KoreanTaggedStringAnalyzer.getInstance(stopwords, dicPath.get(KOR), ignoreCase);
			analyzerMap.put(KOR, obj);
		}
		
		if (dicPath.get(ENG) != null) {
			obj = EnglishTaggedStringAnalyzer.getInstance(stopwords, dicPath.get(ENG), ignoreCase);
			analyzerMap.put(ENG, obj);
		}
		
		if (dicPath.get(JPN) != null) {
			obj = JapanTaggedStringAnalyzer.getInstance(stopwords, dicPath.get(JPN), ignoreCase);
			analyzerMap.put(JPN, obj);
		}
		
		// This analyzer also takes its thread count from ResourceManager.
		if (dicPath.get(LMK) != null) {
			obj = 
					LMKTaggedStringAnalyzer.getInstance(stopwords, dicPath.get(LMK), ResourceManager.getInstance().ThreadCount, ignoreCase);
			analyzerMap.put(KOR, obj);
		}
	}
	
	public String getTaggedString(String Contents, String Lang) {
		try {			
			AbsAnalyzer obj = analyzerMap.get(Lang);
			if (obj == null)
				return null;
			return obj.getTaggedString(Contents); 
		} catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, e.getMessage() + " Cause [" + Contents + "]");
		}
		return null;
	}

	/**
	 * The analyzer is chosen by the sentence's own language code rather than a parameter.
	 */
	public Object MakeChunkList(Sentence sentence) {
		try {			
			AbsAnalyzer obj = analyzerMap.get(sentence.getLang());
			if (obj == null)
				return null;
			return obj.MakeChunkList(sentence); 
		} catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, e.getMessage() + " Cause [" + sentence + "]");
		}
		return null;
	}

	public String getIndexString(String Contents, String Lang) {
		try {			
			AbsAnalyzer obj = analyzerMap.get(Lang);
			if (obj == null)
				return null;
			return obj.getIndexString(Contents); 
		} catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, e.getMessage() + " Cause [" + Contents + "]");
		}
		return null;
	}

	public String getIndexRuleBaseString(String Contents, String Lang) {
		try {			
			AbsAnalyzer obj = analyzerMap.get(Lang);
			if (obj == null)
				return null;
			return obj.getIndexRuleBaseString(Contents); 
		} catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, e.getMessage() + " Cause [" + Contents + "]");
		}
		return null;
	}

	/**
	 * Passes no cached chunk list.
	 */
	public String getAnalyzedString(int Case,  Sentence sentence) {
		return getAnalyzedString(Case, sentence, null);
	}

	/**
	 * Case selects the output: 4096 or 8192 give the hybrid string (with Case passed on), 2 the
	 * index string, 4 the chunked string, 32 the CPLX string, 64 the longest string, 128 the
	 * n-best string and 1024 the sentiment string. Any other value returns null. CacheChunkList is
	 * passed only to the 2, 4, 32, 64 and 128 cases.
	 */
	public String getAnalyzedString(int Case, Sentence sentence, Object CacheChunkList) {
		try {
			AbsAnalyzer obj = analyzerMap.get(sentence.getLang());
			if (obj == null)
				return null;
			if (Case == 4096 || Case == 8192) {
				return obj.getHybridString(sentence, Case);

			} else if (Case == 2) {
				return obj.getIndexString(sentence, CacheChunkList);
				
			} else if (Case == 4) {
				return obj.getChunkedString(sentence, CacheChunkList);
				
			} else if (Case == 32) {
				return obj.getCPLXString(sentence, CacheChunkList);

			} else if (Case == 64) {
				return obj.getLongestString(sentence, CacheChunkList);

			} else if (Case == 128) {
				return obj.getNBestString(sentence, CacheChunkList);
			
			} else if (Case == 1024) {
				return obj.getSentimentString(sentence);
			}
		} catch (Exception e) {
			// Logs the full stack trace, whereas the other methods log only the exception message.
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e) + " Cause [" + sentence + "]");
		}
		return null;
	}
}
