/*
 * Calls each socket function of the server through a fresh IN2TMSAnalyzer per test, pointed at the
 * port TestServer recorded. TestServer starts one server per JVM, so these tests run against
 * whatever settings the first starting class chose. Assertions cover index terms, feature ranking
 * over weighted sources, raw streams, Korean-only NER and the socket log switch, and print the
 * client's last error message when a result is null.
 */
package com.syrovia.tms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrovia.dor.etc.SocketLogger;
import com.syrovia.tms.api.IN2TMSAnalyzer;
import com.syrovia.tms3.languageanalyzer.RawStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The socket functions of the started server, called through the project's client api/IN2TMSAnalyzer. */
public class TMSServerSocketTest {
	private static final String KOR = "정부는 반도체 산업의 경쟁력을 높이기 위해 연구 개발 투자를 늘린다고 밝혔다.";

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	private static IN2TMSAnalyzer client() {
		IN2TMSAnalyzer c = new IN2TMSAnalyzer();
		c.setServer("127.0.0.1", TestServer.socketPort);
		return c;
	}

	@Test
	public void analyzeStringIndexesTheText() {
		IN2TMSAnalyzer c = client();
		String index = c.analyzeString(KOR, "KOR", 2);
		assertNotNull(c.getLastErrorMessage(), index);
		assertTrue(index, index.contains("반도체"));
		// no text: the analyzer answers nothing
		assertNull(c.analyzeString("", "KOR", 2));
	}

	@Test
	public void getFeatureRanksTermsOfAllSources() {
		IN2TMSAnalyzer c = client();
		// Two sources weighted 1.0 each, one FEATURE and one INDEX, at most five rows back; each
		// row holds a term and its score.
		String[][] fe = c.getFeature(new String[] { KOR, "반도체 수출이 늘었다." }, new double[] { 1.0, 1.0 },
				new String[] { "FEATURE", "INDEX" }, "KOR", 5, new boolean[] { true, true });
		assertNotNull(c.getLastErrorMessage(), fe);
		assertTrue(fe.length > 0 && fe.length <= 5);
		boolean found = false;
		for (String[] row : fe) found |= row[0].contains("반도체");
		assertTrue(found);
	}

	@Test
	public void getFeatureWeighsAPhraseThatStartsWithCapitals() {
		// A source mixing Latin capitals, Hangul and a colon; every returned row must still carry
		// a positive weight.
		String[][] fe = client().getFeature(new String[] { "LED발열 저감:LED에 방열판을 붙여 개발" }, new double[] { 1.0 },
				new String[] { "FEATURE" }, "KOR", 100, new boolean[] { true });
		assertNotNull(fe);
		for (String[] row : fe) assertTrue(row[0] + ":" + row[1], Double.parseDouble(row[1]) > 0);
	}

	@Test
	public void getFeatureScalesSumsAndFiltersTerms() {
		// sources that are not FEATURE/INDEX/TRINDEX are taken as they are: "term|weight" tokens
		String[][] fe = client().getFeature(new String[] { "a|4 b|2 c_d|4", "b|1 c_d|1" }, new double[] { 0.5, 1.0 },
				new String[] { "TOKEN", "TOKEN" }, "KOR", 2, new boolean[] { true, false });
		// a: 4*10/4*0.5 = 5; b: 2*10/4*0.5 + 1*10/1*1 = 12.5; c_d: 5 from the first source only
		assertEquals(2, fe.length);
		// With a limit of 2, rows come highest score first: b at 12.5, then c_d at 5; a also
		// scores 5 but is not among the two rows kept.
		assertEquals("b", fe[0][0]);
		assertEquals(12.5, Double.parseDouble(fe[0][1]), 1e-9);
		assertEquals("c_d", fe[1][0]);
		assertEquals(5.0, Double.parseDouble(fe[1][1]), 1e-9);
	}

	@Test
	public void getRawStreamComesBackAsRawStream() {
		IN2TMSAnalyzer c = client();
		// The client returns a RawStream object holding both the original text and its index
		// string.
		RawStream rs = c.getRawStream(KOR, "KOR");
		assertNotNull(c.getLastErrorMessage(), rs);
		assertEquals(KOR, rs.getOriginalText());
		assertTrue(rs.getIndexString(), rs.getIndexString().contains("반도체"));
	}

	@Test
	public void nerStreamTagsKoreanOnly() {
		IN2TMSAnalyzer c = client();
		String ner = c.getNERStream("홍길동은 서울에서 삼성전자를 방문했다.", "KOR");
		assertNotNull(c.getLastErrorMessage(), ner);
		assertTrue(ner, ner.contains(":"));
		// English gets an empty string, not null.
		assertEquals("", c.getNERStream("John visited Seoul.", "ENG"));
	}

	@Test
	public void socketLogSwitchTurnsTheLogOnAndOff() {
		IN2TMSAnalyzer c = client();
		// SocketLogSwitch returns true when the server takes the switch; SocketLogger's flag can
		// be read here because the server runs in the same JVM.
		assertTrue(c.SocketLogSwitch(true));
		assertTrue(SocketLogger.isStartLog());
		assertTrue(c.SocketLogSwitch(false));
		assertFalse(SocketLogger.isStartLog());
	}
}
