package com.syrovia.tms.Work.IN2TMSAnalyzer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The request and reply XML that the client and the server build and parse, both ways. */
public class TMSAnalyzerDataGeneratorXmlTest {
	private final TMSAnalyzerWorkDataInput clientIn = new TMSAnalyzerWorkDataInput();
	private final TMSAnalyzerWorkDataOutput clientOut = new TMSAnalyzerWorkDataOutput();
	private final TMSAnalyzerDataGeneratorXml client = new TMSAnalyzerDataGeneratorXml(clientIn, clientOut);
	private final TMSAnalyzerWorkDataInput serverIn = new TMSAnalyzerWorkDataInput();
	private final TMSAnalyzerWorkDataOutput serverOut = new TMSAnalyzerWorkDataOutput();
	private final TMSAnalyzerDataGeneratorXml server = new TMSAnalyzerDataGeneratorXml(serverIn, serverOut);

	private void toServer() throws Exception {
		serverIn.setFunctionName(clientIn.getFunctionName());
		server.server_parse(client.client_build());
	}

	@Test
	public void textWithMarkupAndControlCharactersSurvivesBothWays() throws Exception {
		String text = "한국 <b>a&amp;b</b> ]]> x\r\ny &#38; \u0001 끝";
		clientIn.setanalyzeString(text, "KOR", 4096);
		toServer();
		assertEquals(text, serverIn.getanalyzeString().getSzSource());
		assertEquals("KOR", serverIn.getanalyzeString().getLang());
		assertEquals(4096, serverIn.getanalyzeString().getType());

		serverOut.setReturnFlag(true);
		serverOut.setReturnMessage(text);
		client.client_parse(server.server_build());
		assertTrue(clientOut.getReturnFlag());
		assertEquals(text, clientOut.getReturnMessage());
	}

	@Test
	public void featureRowsKeepOrderWeightTypeAndChunkFlag() throws Exception {
		clientIn.setgetFeature(new String[] { "첫째 문서", " 둘째 ]]> 문서 " }, new double[] { 1.0, 0.5 },
				new String[] { "FEATURE", "TRINDEX" }, "KOR", 7, new boolean[] { true, false });
		toServer();
		TMSAnalyzerWorkDataInput.iCls_getFeature p = serverIn.getgetFeature();
		assertArrayEquals(new String[] { "첫째 문서", " 둘째 ]]> 문서 " }, p.getSzSource());
		assertArrayEquals(new double[] { 1.0, 0.5 }, p.getWeight(), 0.0);
		assertArrayEquals(new String[] { "FEATURE", "TRINDEX" }, p.getFeMethod());
		assertTrue(p.getUseChunk()[0]);
		assertFalse(p.getUseChunk()[1]);
		assertEquals(7, p.getReturnCount());

		serverOut.setReturnFlag(true);
		serverOut.getgetFeature().setFeature(new String[][] { { "문서", "10.0" }, { "첫째", "5.0" } });
		client.client_parse(server.server_build());
		assertArrayEquals(new String[][] { { "문서", "10.0" }, { "첫째", "5.0" } }, clientOut.getgetFeature().getFeature());
	}

	@Test
	public void failedReplyCarriesTheErrorAndLeavesResultsAlone() throws Exception {
		clientIn.setgetFeature(new String[] { "a" }, new double[] { 1.0 }, new String[] { "FEATURE" }, "KOR", 3, new boolean[] { true });
		toServer();
		serverOut.setReturnFlag(false);
		serverOut.setErrorMessage("java.lang.Exception: <bad> & worse");
		client.client_parse(server.server_build());
		assertFalse(clientOut.getReturnFlag());
		assertEquals("java.lang.Exception: <bad> & worse", clientOut.getErrorMessage());
		assertNull(clientOut.getgetFeature().getFeature());
	}
}
