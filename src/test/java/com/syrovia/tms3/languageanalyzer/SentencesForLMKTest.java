package com.syrovia.tms3.languageanalyzer;

import static org.junit.Assert.assertEquals;

import com.syrovia.tms3.languageanalyzer.common.TaggedElement;

import java.util.ArrayList;

import org.junit.Test;

/** The LEA tagged string that SentencesForLMK reads: fields in backticks (a doubled one is a backtick of the text). */
public class SentencesForLMKTest {
	@Test
	public void quotedFieldsKeepSeparatorsAndBackticks() {
		ArrayList<Sentence> list = new SentencesForLMK("KOR `a+b[c`[`a+b[c`/SW:0:5] `x``y`[`x``y`/SL:6:9+`.`/SF:9:10]\n"
				+ "KOR `갑`[`갑`/NNG:-1:3.5] broken\n").getSentenceList();
		assertEquals(2, list.size());
		TaggedElement[] te = list.get(0).getTaggedElements();
		assertEquals("a+b[c/SW:0:5", te[0].toString());
		assertEquals("x`y", list.get(0).getTerms()[1].getOriginalString());
		assertEquals("x`y/SL:6:9 ./SF:9:10", te[1] + " " + te[2]);
		// start -1: the end field holds "start.end", kept as the parent position; a token without ']' is dropped
		TaggedElement inner = list.get(1).getTaggedElements()[0];
		assertEquals("갑/NNG:3:5", inner.toString());
		assertEquals("3.5", inner.getParentPosition());
		assertEquals(1, list.get(1).getTerms().length);
	}
}
