package com.syrovia.tms.tms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * analyzeString of each language through the analyzer the server builds (TMS3Analyzer over Tagger), with the
 * shipped ../conf/TMS3Resource.xml and data: Korean and Japanese on the native tagger stand-ins, English on
 * OpenNLP with the 1.5 models.
 */
public class LanguageAnalysisTest {
	private static TMS3Analyzer analyzer;

	@BeforeClass
	public static void load() throws Exception {
		analyzer = new TMS3Analyzer("../conf/TMS3Resource.xml");
	}

	@Test
	public void koreanChunksNounsAndSplitsJosa() throws Exception {
		String text = "반도체 산업의 경쟁력을 높였다. 연구 개발 투자를 늘린다고 밝혔다.";
		String raw = analyzer.analyzeString(text, "KOR", null, 0x40000000);
		assertTrue(raw, raw.startsWith("KOR 반도체[반도체/NC:0:2] 산업의[산업/NC:4:5+의/j:6:6]"));
		assertEquals(2, raw.split("\n").length);
		// nouns without a josa join the next one; a josa or a verb ends the chunk; stopwords (data) are dropped
		String chunks = analyzer.analyzeString(text, "KOR", null, 4);
		assertTrue(chunks, chunks.contains("반도체_산업"));
		assertTrue(chunks, chunks.contains("연구_개발_투자"));
		assertEquals("반도체 산업 경쟁력\n연구 개발 투자", analyzer.analyzeString(text, "KOR", null, 2));
		assertNull(analyzer.analyzeString("", "KOR", null, 2));
		// a pair whose second part is a stopword leaves its first part a word of its own
		assertTrue(analyzer.analyzeString("반도체 경우 연구 투자를 늘렸다.", "KOR", null, 4).startsWith("반도체_경우_연구_투자 반도체 연구_투자 "));
	}

	@Test
	public void englishIsTaggedByTheOpenNlpModels() throws Exception {
		String text = "The children visited the new research center in Seoul. Samsung Electronics announced a smartphone.";
		String raw = analyzer.analyzeString(text, "ENG", null, 0x40000000);
		// Penn tags from the POS model, stems from data/edic/stemdic.txt, one line a sentence
		assertTrue(raw, raw.startsWith("ENG The[The/DT:0:2] children[child/NNS:4:11]"));
		assertTrue(raw, raw.contains("Seoul[Seoul/NNP:"));
		assertEquals(2, raw.split("\n").length);
		String index = analyzer.analyzeString(text, "ENG", null, 2);
		assertTrue(index, index.contains("research") && index.contains("Samsung") && !index.contains("The"));
		String features = analyzer.analyzeString(text, "ENG", null, 16);
		assertTrue(features, features.contains("Samsung_Electronics|"));
		// offsets of a sentence after several spaces still point into the text
		assertTrue(analyzer.analyzeString("Did prices rise?   Samsung announced a smartphone!", "ENG", null, 0x40000000)
				.contains("\nENG Samsung[Samsung/NNP:19:25]"));
	}

	@Test
	public void japaneseNounsComeFromTheRuleBaseChunks() throws Exception {
		String text = "多田健二さんが東京で新しいキャンペーンを発表した。";
		String raw = analyzer.analyzeString(text, "JPN", null, 0x40000000);
		// words of data/jdic/userdic.txt keep their tags
		assertTrue(raw, raw.startsWith("JPN 多田[多田/NPROPER_PERSON_LASTNAME:0:1]"));
		assertEquals("多田健二さん/NCU\n東京/NC\n新/NC\nキャンペーン/NC\n発表/NC", analyzer.analyzeString(text, "JPN", null, 4));
		// the INDEX type of getFeature (256): the index string less stopwords and one-letter words
		assertEquals("多田 健二 東京 キャンペーン 発表 ", analyzer.analyzeString(text, "JPN", null, 256));
	}

	@Test
	public void featureWeightsScaleByTheFirstNonzeroWeight() throws Exception {
		// a source that is neither FEATURE, INDEX nor TRINDEX is taken as it is, "term|weight" a token
		String[][] f = analyzer.getFeature(new String[] { "세금|0 투자|4 연구|2" }, new double[] { 1.0 }, new String[] { "ORG" }, "KOR", null, 3, null);
		assertEquals("투자 10.0 연구 5.0 세금 0.0", f[0][0] + " " + f[0][1] + " " + f[1][0] + " " + f[1][1] + " " + f[2][0] + " " + f[2][1]);
	}
}
