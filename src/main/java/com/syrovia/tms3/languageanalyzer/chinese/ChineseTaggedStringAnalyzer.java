/*
 * Wraps one shared ChineseTagger and turns its tagged sentences into index text by keeping the
 * lexical strings whose POS is in indexPos. Tagging goes through a synchronized method, so callers
 * use the tagger one at a time. The plain-string overloads return their input unchanged.
 */
package com.syrovia.tms3.languageanalyzer.chinese;

import com.syrovia.tms.api.common.Sentence;
import com.syrovia.tms.api.common.TaggedElement;
import com.syrovia.tms.api.common.Term;
import com.syrovia.tms3.languageanalyzer.AbsAnalyzer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChineseTaggedStringAnalyzer extends AbsAnalyzer {

    private final Set<String> indexPos = new HashSet<String>(Arrays.asList("DT", "FW", "JJ", "LC", "MW", "NN", "NR", "NT", "NU", "PF", "PN", "SF"));

    private ChineseTagger tagger = null;

	private static ChineseTaggedStringAnalyzer singleton = null;
	/**
	 * stopwords and ignoreCase are not used; a load failure is thrown, and no instance is
	 * created.
	 */
	private ChineseTaggedStringAnalyzer(Set<String> stopwords, String dicPath, boolean ignoreCase){
		tagger = new ChineseTagger();
		try {
			tagger.loadResource(dicPath);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to load Chinese tagger resources from " + dicPath, e);
		}
	}

	/**
	 * The first successful call fixes the instance, and later arguments are ignored; if loading
	 * throws, singleton stays null and the next call tries again.
	 */
	public static synchronized ChineseTaggedStringAnalyzer createSingletoneInstance(Set<String> stopwords, String dicPath, boolean ignoreCase) {
		if(singleton == null){
			singleton = new ChineseTaggedStringAnalyzer(stopwords, dicPath, ignoreCase);
		}
		return singleton;
	}

    @Override
    protected String getIndexString(Sentence sentence) {
		if(sentence == null) return "";

		StringBuffer strIndex = new StringBuffer();

		List<Term> elements = sentence.getTerms();

		if (elements.size() == 0) return "";

		// For elements 中国/NR and 在/P, only 中国 passes the filter; each kept string gets a trailing
		// space, and the final one is trimmed.
		for (Term elem: elements) {
			for (TaggedElement CurrElem : elem.getTaggedElements()) {
				if((CurrElem != null) && indexPos.contains(CurrElem.getPOS()) && (CurrElem.getLexicalString().length() > 0)) {
					strIndex.append(CurrElem.getLexicalString()).append(' ');
				}
			}
		}

		return strIndex.toString().trim();

    }

    @Override
    protected synchronized String getTaggedString(String Contents) {
		return tagger.getTaggedString(Contents);
	}

	/**
	 * Chunked and morph output both reuse the POS-filtered index string.
	 */
	@Override
	protected String getChunkedString(Sentence sentence) {
		return getIndexString(sentence);
	}

	@Override
	protected String getIndexString(String Contents) {
		return Contents;
	}

	@Override
	protected String getChunkedString(String Contents) {
		return Contents;
	}

    @Override
    protected void close() {
    }

    @Override
    protected String getMorphAllString(Sentence sentence) {
		return getIndexString(sentence);
	}

}
