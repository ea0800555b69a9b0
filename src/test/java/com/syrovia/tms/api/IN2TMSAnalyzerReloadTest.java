/*
 * Starts the shared TestServer, checks that a client's ReloadResource succeeds and that
 * analyzeString still answers after it, then hands the port to the ReloadResourceTest program
 * through tms.port.
 */
package com.syrovia.tms.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrovia.tms.server.TestServer;
import com.syrovia.tms.test.cases.ReloadResourceTest;

import org.junit.Test;

/** ReloadResource against the started server: the client call and the test/cases program. */
public class IN2TMSAnalyzerReloadTest {
	@Test
	public void serverReloadsItsDictionaries() throws Exception {
		TestServer.start();
		IN2TMSAnalyzer c = new IN2TMSAnalyzer();
		c.setServer("127.0.0.1", TestServer.socketPort);
		// When the reload fails, the client's last error becomes the assertion message.
		assertTrue(c.getLastErrorMessage(), c.ReloadResource());
		assertNotNull(c.analyzeString("정부는 반도체 투자를 늘린다.", "KOR", 2));
		System.setProperty("tms.port", Integer.toString(TestServer.socketPort));
		ReloadResourceTest.main(new String[0]);
	}
}
