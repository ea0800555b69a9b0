/*
 * Checks how IN2TMSProperties.load reads conf/Tmsanalyzer.ini under IN2_HOME into static fields.
 * As those fields are static, the two the test changes are saved when the test instance is created
 * and restored after each test. The load helper writes a temporary home holding only the given
 * lines and loads it.
 */
package com.syrovia.tms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** How the server's settings are read from $IN2_HOME/conf/Tmsanalyzer.ini. */
public class IN2TMSPropertiesTest {
	private final String home = IN2TMSProperties.IN2_HOME;
	private final boolean tms3 = IN2TMSProperties.m_bTms3Enable;

	@After
	public void restore() {
		IN2TMSProperties.IN2_HOME = home;
		IN2TMSProperties.m_bTms3Enable = tms3;
	}

	private static void load(String... lines) throws Exception {
		File dir = Files.createTempDirectory("in2").toFile();
		new File(dir, "conf").mkdir();
		Files.write(new File(dir, "conf/Tmsanalyzer.ini").toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		IN2TMSProperties.IN2_HOME = dir.getPath();
		new IN2TMSProperties().load();
	}

	@Test
	public void kltDictionaryTurnsTms3OffAndMissingKeysFail() throws Exception {
		String[] base = { "SOCKETSERVER.PORT=1234", "SOCKETSERVER.SOCKET.QUEUE=2", "SOCKETSERVER.SOTIMEOUT=500",
				"SOCKETSERVER.THREAD=3", "MORPHSERVER.name=n", "MORPHSERVER.port=4321" };
		String[] klt = Arrays.copyOf(base, base.length + 1);
		// The value's surrounding spaces are trimmed, and a KLT dictionary path leaves
		// m_bTms3Enable false.
		klt[base.length] = "MORPHSERVER.klt.dic_path= ../data/klt ";
		load(klt);
		assertEquals(1234, IN2TMSProperties.m_Analyzer_socketPort);
		assertEquals(3, IN2TMSProperties.m_Analyzer_threadCount);
		assertEquals(4321, IN2TMSProperties.m_Tagger_rmiPort);
		// No key gives the morph server address, and it comes back as 127.0.0.1.
		assertEquals("127.0.0.1", IN2TMSProperties.m_Tagger_rmiIp);
		assertEquals("../data/klt", IN2TMSProperties.m_szKLTAnalyzerDicPath);
		assertFalse(IN2TMSProperties.m_bTms3Enable);
		try {
			// Without the KLT path neither analyzer is set, and load throws.
			load(base);
			fail("neither analyzer is set");
		} catch (Exception e) {
			assertEquals("Analyzer path is null", e.getMessage());
		}
		// An empty port value makes load fail with a message naming the key.
		base[0] = "SOCKETSERVER.PORT=";
		try {
			load(base);
			fail("empty port");
		} catch (Exception e) {
			assertEquals("SOCKETSERVER.PORT error. check Tmsanalyzer.ini file.", e.getMessage());
		}
	}
}
