/*
 * FeatureExtractor.MakeFeature turns weighted token strings into ranked keyword rows, which both
 * Summarizing classes use to write an abstract in row 0 and then scored sentences, each row
 * holding the sentence and its score. Ngrammer.trigram is checked on its own.
 */
package com.syrovia.tms.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Keywords from FeatureExtractor.MakeFeature feed Summarizing.SummaryDocument: an abstract built
 * from the keywords, then the sentences that hold the most keyword weight, best first.
 */
public class SummarizingTest {

	@Test
	public void featuresThenSummary() {
		// Tokens of the first source carry "|count"; the second source has weight 0.5, and 3
		// limits the result to three rows.
		String[][] kw = FeatureExtractor.MakeFeature(new String[] { "economy|3 growth|2 market|1", "economy market_share" },
				new double[] { 1.0, 0.5 }, null, 3);
		assertEquals("economy", kw[0][0]);
		assertEquals("growth", kw[1][0]);
		assertEquals("market_share", kw[2][0]);

		String[] src = { "The economy showed strong growth this year. Weather was mild. The market followed the economy." };
		String[][] sum = Summarizing.SummaryDocument("ENG", kw, kw.length, src, new double[] { 1.0 }, 1, 2);
		// market_share appears with a space in the abstract.
		assertEquals("This document contains economy,growth,market share", sum[0][0]);
		assertEquals("The economy showed strong growth this year.", sum[1][0]);
		// The second sentence keeps the space that came before it in the source.
		assertEquals(" The market followed the economy.", sum[2][0]);
		assertTrue(Double.parseDouble(sum[1][1]) > Double.parseDouble(sum[2][1]));

		// The tms3 Summarizing with KOR uses a Korean template for the abstract but picks the same
		// first sentence.
		String[][] kor = com.syrovia.tms.tms3.Summarizing.SummaryDocument("KOR", kw, kw.length, src, new double[] { 1.0 }, 1, 1);
		assertEquals("이 문서는 economy,growth,market share에 대한 문서입니다.", kor[0][0]);
		assertEquals(sum[1][0], kor[1][0]);
	}

	@Test
	public void aKeywordThatBeginsALongerOneStillWeighs() {
		String[][] kw = { { "market_share", "3" }, { "market", "2" } };
		String[] src = { "Prices of the market rose. The market share fell." };
		String[][] eng = Summarizing.SummaryDocument("ENG", kw, 2, src, new double[] { 1.0 }, 1, 2);
		String[][] kor = com.syrovia.tms.tms3.Summarizing.SummaryDocument("KOR", kw, 2, src, new double[] { 1.0 }, 1, 2);
		for (String[][] sum : new String[][][] { eng, kor }) {
			// The sentence with only market is still chosen and scores above zero, even though
			// market_share begins with market.
			assertEquals("Prices of the market rose.", sum[2][0]);
			assertTrue(sum[2][1], Double.parseDouble(sum[2][1]) > 0);
		}
	}

	@Test
	public void trigramOfEachToken() {
		// Each token becomes its three-character windows ("abcd" gives "abc bcd"), shorter tokens
		// stay whole, and extra spaces are dropped.
		assertEquals("abc bcd ef g", Ngrammer.trigram(" abcd ef  g "));
	}
}
