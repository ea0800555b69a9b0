/*
 * Builds the Korean-English dictionary index into a temporary folder, writes a copy of
 * conf/korengdic/TMS3Resource.xml that points at it, and starts TestServer with a one-line ini
 * naming that copy. The test then asks for features through the client and checks how the pairs
 * were merged.
 */
package com.syrovia.tms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.syrovia.tms.api.IN2TMSAnalyzer;
import com.syrovia.tms3.util.DictionaryBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Korean-English dictionary mode (conf/korengdic): KOR_ENG_DIC_INDEX, built by DictionaryBuilder from the shipped
 * ../data/영한_한영_사전 texts (here into a temporary folder), makes features merge Korean-English pairs.
 */
public class KorEngDicModeTest {
	@BeforeClass
	public static void startServer() throws Exception {
		File dir = Files.createTempDirectory("korengdic").toFile();
		// dicPath is static and is set before main runs, so the index is written into the
		// temporary folder.
		DictionaryBuilder.dicPath = new File(dir, "index").getPath();
		DictionaryBuilder.main(new String[0]);
		File xml = new File(dir, "TMS3Resource.xml");
		String res = new String(Files.readAllBytes(new File("../conf/korengdic/TMS3Resource.xml").toPath()), StandardCharsets.UTF_8);
		// Every occurrence of ../data/korengdic in the copy is replaced with the new index path.
		Files.write(xml.toPath(), res.replace("../data/korengdic", DictionaryBuilder.dicPath).getBytes(StandardCharsets.UTF_8));
		// conf/korengdic/Tmsanalyzer.ini names that copy instead
		File ini = new File(dir, "mode.ini");
		// The ini holds only this key.
		Files.write(ini.toPath(), Arrays.asList("MORPHSERVER.tms3.conf_file=" + xml.getPath()), StandardCharsets.UTF_8);
		TestServer.start(ini.getPath());
	}

	@Test
	public void getFeatureMergesKoreanEnglishPairs() {
		IN2TMSAnalyzer c = new IN2TMSAnalyzer();
		c.setServer("127.0.0.1", TestServer.socketPort);
		String text = "지하철 파업으로 subway 운행이 멈췄다. 지하철 노조가 파업을 했다. subway 이용객이 불편을 겪었다. 반도체 수출과 semiconductor 시장";
		// Up to 20 rows, with chunking on for the single source.
		String[][] fe = c.getFeature(new String[] { text }, new double[] { 1.0 }, new String[] { "FEATURE" }, "KOR", 20,
				new boolean[] { true });
		// When the reply is null, the client's last error becomes the assertion message.
		assertNotNull(c.getLastErrorMessage(), fe);
		List<String> terms = new ArrayList<String>();
		for (String[] row : fe) terms.add(row[0]);
		// 지하철 went into subway (the heavier of the pair), semiconductor into 반도체
		assertEquals("subway", terms.get(0));
		assertFalse(terms.toString(), terms.contains("지하철") || terms.contains("semiconductor"));
	}
}
