package com.syrovia.tms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrovia.tms.api.IN2TMSAnalyzer;

import org.junit.BeforeClass;
import org.junit.Test;

/** KLT mode (conf/klt): LocalDORAnalyzer runs KLTAnalyzer over the KLT analyzer instead of TMS3. */
public class KltModeTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start("../conf/klt/Tmsanalyzer.ini");
	}

	@Test
	public void analyzeStringGivesKltIndexTermsForKoreanOnly() {
		IN2TMSAnalyzer c = new IN2TMSAnalyzer();
		c.setServer("127.0.0.1", TestServer.socketPort);
		assertEquals("서울 날씨 좋다 삼성전자 galaxy 스마트폰 발표했다", c.analyzeString("서울의 날씨가 좋다. 삼성전자는 Galaxy 스마트폰을 발표했다.", "KOR", 2));
		// other languages and short or plain ASCII text come back as they are
		assertEquals("The weather in Seoul", c.analyzeString("The weather in Seoul", "ENG", 2));
		assertEquals("12번", c.analyzeString("12번", "KOR", 2));
		// KLTAnalyzer has no features: the reply is an error
		assertNull(c.getFeature(new String[] { "서울의 날씨" }, new double[] { 1.0 }, new String[] { "FEATURE" }, "KOR", 3,
				new boolean[] { true }));
	}
}
