/*
 * Exercises the analyzer the started server binds in its RMI registry under dorm_rmi_mns_analyzer,
 * reached through RMIConnector. addDocument returns a key that stands in for text and language in
 * analyzeString, getFeature and getNERStream, and the test checks that the key gives the same
 * index as the text itself. removeDocument ends the key, after which analyzeString on it returns
 * null.
 */
package com.syrovia.tms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrovia.tms.analysis.DORAnalyzerable;
import com.syrovia.tms.analysis.RMIConnector;
import com.syrovia.tms3.languageanalyzer.RawStream;
import com.syrovia.tms3.util.Tms3Const;

import org.junit.BeforeClass;
import org.junit.Test;

/** The analyzer that the started server binds at its RMI registry, through RMIConnector. */
public class TMSServerRMITest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void documentKeyServesEveryFunctionUntilRemoved() throws Exception {
		DORAnalyzerable a = RMIConnector.connect("127.0.0.1", TestServer.rmiPort, "dorm_rmi_mns_analyzer", 1000, 20000);
		String text = "홍길동은 서울에서 반도체 연구 개발 투자를 발표했다.";
		String key = a.addDocument(text, "KOR", Tms3Const.INDEX | Tms3Const.INDEXSTOP);
		assertNotNull(key);
		String index = a.analyzeString(null, null, key, 2);
		assertTrue(index, index.contains("반도체"));
		assertEquals(a.analyzeString(text, "KOR", null, 2), index);
		String[][] fe = a.getFeature(null, new double[] { 1.0 }, new String[] { "INDEX" }, null, new String[] { key }, 10, null);
		assertTrue(fe.length > 0);
		assertNotNull(a.getNERStream(null, null, key));
		// no language given is Korean, as on the LEA path
		assertEquals(a.getNERStream(text, "KOR", null), a.getNERStream(text, null, null));
		// The reply of getRawStream is fed to RawStream.deserialze, which must give back the
		// original text.
		RawStream rs = RawStream.deserialze(a.getRawStream(text, "KOR"));
		assertEquals(text, rs.getOriginalText());
		a.removeDocument(key);
		assertNull(a.analyzeString(null, null, key, 2));
	}
}
