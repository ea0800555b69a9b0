/*
 * Checks the analyzer server started with the LEA settings laid over the shipped ini, reached
 * through the socket client IN2TMSAnalyzer. TestServer.start returns early once a server runs in
 * this JVM, so the LEA keys only apply when this class starts the first server. Each test builds a
 * fresh client on the recorded socket port and checks Korean tagged strings, index and chunk
 * types, feature ranking and NER marks, and that English is left to OpenNLP.
 */
package com.syrovia.tms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrovia.tms.api.IN2TMSAnalyzer;

import org.junit.BeforeClass;
import org.junit.Test;

/** LEA mode (conf/lea): Korean through LMKTaggedStringAnalyzer over MultiPosTagger, NERStream through MultiNeTagger. */
public class LeaModeTest {
	private static final String KOR = "서울의 날씨가 좋다. 삼성전자는 새로운 스마트폰을 발표했다.";

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start("../conf/lea/Tmsanalyzer.ini");
	}

	private static IN2TMSAnalyzer client() {
		IN2TMSAnalyzer c = new IN2TMSAnalyzer();
		c.setServer("127.0.0.1", TestServer.socketPort);
		return c;
	}

	@Test
	public void analyzeStringTagsAndChunksThroughLea() {
		IN2TMSAnalyzer c = client();
		// the raw tagged string is LEA's: backtick-quoted, Sejong tags, exclusive end offsets
		String raw = c.analyzeString(KOR, "KOR", 0x40000000);
		assertNotNull(c.getLastErrorMessage(), raw);
		assertTrue(raw, raw.startsWith("KOR `서울의`[`서울`/NNG:0:2+`의`/JKG:2:3]"));
		// Type 2 gives index terms, one line a sentence, with josa dropped; type 4 gives chunks
		// whose words join with underscores.
		assertEquals("서울 날씨 좋다\n삼성전자 새로운 스마트폰 발표했다", c.analyzeString(KOR, "KOR", 2).trim());
		assertTrue(c.analyzeString(KOR, "KOR", 4).contains("새로운_스마트폰"));
	}

	@Test
	public void englishStaysWithOpenNlp() {
		// only Korean goes through LEA; the English tagged string is OpenNLP's
		assertEquals("government\nresearch\nspending\nSeoul",
				client().analyzeString("The government raised research spending in Seoul.", "ENG", 2).trim());
	}

	@Test
	public void getFeatureRanksLeaTerms() {
		IN2TMSAnalyzer c = client();
		// The appended phrase repeats 삼성전자, which is expected to rank first of the three terms
		// asked for.
		String[][] fe = c.getFeature(new String[] { KOR + " 삼성전자의 스마트폰" }, new double[] { 1.0 },
				new String[] { "FEATURE" }, "KOR", 3, new boolean[] { true });
		assertNotNull(c.getLastErrorMessage(), fe);
		assertEquals("삼성전자", fe[0][0]);
	}

	@Test
	public void nerStreamMarksEntitiesOfTheLeaDictionary() {
		IN2TMSAnalyzer c = client();
		// Entities are marked inline as <text:tag>, with PS, LC and OG for the three names.
		assertEquals("<홍길동:PS>은 <서울:LC>에서 <삼성전자:OG>에 다닌다.", c.getNERStream("홍길동은 서울에서 삼성전자에 다닌다.", "KOR"));
		// only Korean is tagged
		assertEquals("", c.getNERStream("Seoul", "ENG"));
	}
}
