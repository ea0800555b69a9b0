package com.syrovia.tms3.languageanalyzer;

import static org.junit.Assert.assertEquals;

import com.syrovia.tms3.languageanalyzer.common.TaggedElement;
import com.syrovia.tms3.languageanalyzer.common.Term;
import com.syrovia.tms3.languageanalyzer.korean.KoreanDicManager;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tagged-string format the taggers hand to Sentences: one "LNG word[lex/POS:start:end+...] ..." line a sentence. */
public class SentencesTest {
	@BeforeClass
	public static void dictionaries() {
		// Sentences looks every word up in the Korean pre-analysis dictionary (data/kdic/preanalysis.txt)
		KoreanDicManager.getInstance("../data/kdic", true);
	}

	private static String elements(Sentence s) {
		StringBuilder b = new StringBuilder();
		for (TaggedElement te : s.getTaggedElements()) b.append(te).append(' ');
		return b.toString().trim();
	}

	@Test
	public void parsesSentencesTermsAndMorphemes() {
		ArrayList<Sentence> list = new Sentences("KOR 삼성전자가[삼성전자/NC:0:3+가/j:4:4] 50%[50/SN:6:7+%/SU:8:8] .[./SF:10:10]\n"
				+ "ENG dogs[dog/NNS:12:15]\n").getSentenceList();
		assertEquals(2, list.size());
		Sentence kor = list.get(0);
		assertEquals("KOR", kor.getLang());
		Term[] terms = kor.getTerms();
		assertEquals(3, terms.length);
		assertEquals("삼성전자가", terms[0].getOriginalString());
		assertEquals("삼성전자/NC:0:3 가/j:4:4 50/SN:6:7 %/SU:8:8 ./SF:10:10", elements(kor));
		assertEquals("ENG", list.get(1).getLang());
		assertEquals("dog/NNS:12:15", elements(list.get(1)));
		assertEquals(0, new Sentences("").getSentenceList().size());
	}

	@Test
	public void joinsSubLexiconsAndHanjaReadings() {
		// "_"-joined parts: the suffix (XSN) folds into the noun before it; a two-part SH is hanja_reading
		Sentence s = new Sentences("KOR 학생들[학생/NC_들/XSN:0:2] 韓國[韓國_한국/SH:4:5]").getSentenceList().get(0);
		TaggedElement[] te = s.getTaggedElements();
		assertEquals("학생들/NC:0:2 한국/SH:4:5", elements(s));
		assertEquals("韓國", te[1].getOriginalString());
	}

	@Test
	public void preAnalysisReplacesTheTaggersAnalysis() {
		Sentence s = new Sentences("KOR 빅데이터[빅데이터/NC:0:3]").getSentenceList().get(0);
		assertEquals("빅/NC:0:0 데이터/NC:1:3", elements(s));
	}
}
