/*
 * Checks that the word spacing settings make the server space unspaced Korean only when the type
 * includes bit 1, and that the AutoSpacing sample program prints its sentence spaced.
 */
package com.syrovia.tms.server;

import static org.junit.Assert.assertEquals;

import com.syrovia.tms.api.IN2TMSAnalyzer;
import com.syrovia.tms.test.cases.AutoSpacing;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Word spacing mode (conf/wordspace): the CRF of WORD_SPACE_MODEL spaces Korean text when TYPE bit 1 is set. */
public class WordSpacingModeTest {
	private static final String UNSPACED = "버락오바마의아버지가태어난나라의수도는?";

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start("../conf/wordspace/Tmsanalyzer.ini");
	}

	@Test
	public void analyzeStringSpacesBeforeIndexing() {
		IN2TMSAnalyzer c = new IN2TMSAnalyzer();
		c.setServer("127.0.0.1", TestServer.socketPort);
		// Type 1|2 spaces before indexing, so josa fall off the separated words; type 2 alone
		// keeps the run as one term, less the question mark.
		assertEquals("버락 오바마 아버지 태어난 나라 수도", c.analyzeString(UNSPACED, "KOR", 1 | 2).trim());
		assertEquals("버락오바마의아버지가태어난나라의수도", c.analyzeString(UNSPACED, "KOR", 2).trim());
	}

	@Test
	public void autoSpacingProgramSpacesItsSentence() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard output goes to a buffer and is restored in finally, so a throwing main cannot
		// leave it redirected.
		System.setOut(new PrintStream(buf, true));
		try {
			AutoSpacing.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("버락 오바마의 아버지가 태어난 나라의 수도는?", buf.toString().trim());
	}
}
