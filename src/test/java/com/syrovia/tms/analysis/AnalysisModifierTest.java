/*
 * Sets up a temporary IN2 home with a copied and extended NE dictionary, a lea.properties that
 * names the sentence splitter, and a merged Tmsanalyzer.ini that adds BertConnector pointed at a
 * local HTTP server answering /ner. TextAnalyzer.loadServer is loaded once from that home. The
 * tests read the JSON raw stream and compare each sentence's entities and text. The analyzer and
 * the server are static and shared, and @AfterClass closes both.
 */
package com.syrovia.tms.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.knu.lea.api.util.Tag;
import com.knu.lea.api.util.Tag.Analysis;
import com.knu.lea.util.JsonUtil;
import com.sun.net.httpserver.HttpServer;
import com.syrovia.tms.util.IN2TMSProperties;
import com.syrovia.tms3.util.TYPE;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-ins of the analysis library named in the settings: the AnalysisModifier BertConnector (against an HTTP
 * NER endpoint on this machine) and the LEA sentence splitter EnterSentSpliter.
 */
public class AnalysisModifierTest {
	/**
	 * The language number is ORed with a mode value, and getRawStream keys its result by that same
	 * combined value.
	 */
	private static final long KOR = TYPE.getLangNum("KOR");
	private static HttpServer bert;
	private static TextAnalyzer analyzer;

	@BeforeClass
	public static void load() throws Exception {
		// the NER service: one sentence a line, each run of Latin letters an "OGG" entity (character offsets, end inclusive)
		bert = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bert.createContext("/ner", ex -> {
			@SuppressWarnings("unchecked")
			Map<String, String> req = new Gson().fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
			Analysis a = new Analysis();
			a.text = req.get("sentence");
			for (String line : a.text.split("\n")) {
				Tag.Sentence s = new Tag.Sentence();
				s.text = line;
				Matcher m = Pattern.compile("[A-Za-z]+").matcher(line);
				while (m.find()) {
					Tag.NamedEntity ne = new Tag.NamedEntity();
					ne.text = m.group();
					ne.tag = "OGG";
					// ep is the last character, not one past it: Galaxy at 6 gives m.end() 12 and
					// ep 11, the 6:11 the first test expects.
					ne.sp = m.start();
					ne.ep = m.end() - 1;
					s.ne.add(ne);
				}
				a.sentence.add(s);
			}
			byte[] body = JsonUtil.TaggedObjectToJson(a).getBytes(StandardCharsets.UTF_8);
			// The length sent is the exact byte length of the UTF-8 body.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(body);
			}
		});
		bert.start();

		File home = Files.createTempDirectory("in2home").toFile();
		File lea = new File(home, "lea");
		new File(home, "conf").mkdirs();
		lea.mkdirs();
		Files.copy(new File("../data/ne/nedic.txt").toPath(), new File(lea, "nedic.txt").toPath());
		// The appended line makes LG전자 a dictionary entity of type OG, which the second test
		// relies on.
		Files.write(new File(lea, "nedic.txt").toPath(), "LG전자\tOG\n".getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
		Files.write(new File(lea, "lea.properties").toPath(),
				Arrays.asList("SENTENCE_SPLITER=com.syrovia.tms.userdefinetest.EnterSentSpliter"));
		List<String> ini = new ArrayList<String>(Files.readAllLines(new File("../conf/Tmsanalyzer.ini").toPath(), StandardCharsets.UTF_8));
		// The main ini comes first, then the lea ini, then the two added settings at the end.
		ini.addAll(Files.readAllLines(new File("../conf/lea/Tmsanalyzer.ini").toPath(), StandardCharsets.UTF_8));
		ini.add("MORPHSERVER.lea.dic_path=" + lea.getPath());
		// The value is the modifier class name, a comma, then the endpoint URL.
		ini.add("MORPHSERVER.lea.modifier=com.syrovia.tms.userdefinetest.BertConnector, http://127.0.0.1:"
				+ bert.getAddress().getPort() + "/ner");
		Files.write(new File(home, "conf/Tmsanalyzer.ini").toPath(), ini, StandardCharsets.UTF_8);
		// IN2_HOME is set before load, so the ini just written under home/conf is the one that is
		// read.
		IN2TMSProperties.IN2_HOME = home.getPath();
		IN2TMSProperties.getInstance().load();
		analyzer = TextAnalyzer.loadServer(IN2TMSProperties.getInstance());
	}

	@AfterClass
	public static void stop() {
		analyzer.close();
		bert.stop(0);
	}

	@Test
	public void bertConnectorMergesItsEntitiesIntoLeas() {
		// Two lines come back as two sentences, split by EnterSentSpliter.
		Map<Long, String> rs = analyzer.getRawStream("삼성전자는 Galaxy를 발표했다.\n홍길동은 서울에 산다.", KOR | 0x800);
		Analysis a = JsonUtil.JsonToTaggedObject(rs.get(KOR | 0x800));
		assertEquals(2, a.sentence.size());
		// the dictionary's entity (LEA, offsets turned into characters) and the service's one
		assertEquals("[#0   삼성전자/OG:0:3, #1   Galaxy/OGG:6:11]", a.sentence.get(0).ne.toString());
		// Offsets count characters, with the end included: 홍길동 covers 0-2, then 은 and a space, so
		// 서울 is 5:6.
		assertEquals("[#0   홍길동/PS:0:2, #1   서울/LC:5:6]", a.sentence.get(1).ne.toString());
	}

	@Test
	public void bertConnectorKeepsLeasEntitiesPastAContainedOneAndCountsASlash() {
		// the service's only entity (LG) lies inside LEA's first; LEA's second is still kept
		Map<Long, String> rs = analyzer.getRawStream("LG전자와 삼성전자가 만났다.", KOR | 0x800);
		// 삼성전자 starts at 6 after "LG전자와 " (six characters).
		assertEquals("[#0   LG전자/OG:0:3, #1   삼성전자/OG:6:9]", JsonUtil.JsonToTaggedObject(rs.get(KOR | 0x800)).sentence.get(0).ne.toString());
		// a "/" morpheme counts one character
		rs = analyzer.getRawStream("가/나 홍길동은 서울에 산다.", KOR | 0x800);
		assertEquals("[#0   홍길동/PS:4:6, #1   서울/LC:9:10]", JsonUtil.JsonToTaggedObject(rs.get(KOR | 0x800)).sentence.get(0).ne.toString());
	}

	@Test
	public void enterSentSpliterCutsLinesAndLongSentences() {
		StringBuilder longLine = new StringBuilder();
		// 150 times "가나다 " is 600 characters on one line, so the splitter has to cut it.
		for (int i = 0; i < 150; i++)
			longLine.append("가나다 ");
		// POS only: BertConnector does not accept the mode
		Map<Long, String> rs = analyzer.getRawStream("첫 줄이다\n" + longLine, KOR | 0x1000);
		Analysis a = JsonUtil.JsonToTaggedObject(rs.get(KOR | 0x1000));
		// The first line plus the long line cut into two pieces gives three sentences.
		assertEquals(3, a.sentence.size());
		assertEquals("첫 줄이다", a.sentence.get(0).text);
		assertTrue(a.sentence.get(1).text.length() <= 513);
	}
}
