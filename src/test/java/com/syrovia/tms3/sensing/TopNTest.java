/*
 * Runs TopN's monthly job over the sample index, then reads the stored rising and steady terms
 * back through TopNService. It also checks three other things: the rising score on a hand-made run
 * of monthly counts, the singular and plural fold of removeSame, and how the service ranks a month
 * against the month before. The tests share the files under ../data and the TOPN database at
 * 127.0.0.1. The class setup clears the per-source folders once, before any test, so each test
 * must leave data the others can live with.
 */
package com.syrovia.tms3.sensing;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrovia.tms3.sensing.db.TopNDBInsert;
import com.syrovia.tms3.topnservice.TopNService;

/**
 * TopN main over the sample index (conf/tmindexer.conf: sample.news, code 50), what it stored
 * read back by TopNService, and the rising score it rests on.
 */
public class TopNTest {

	/**
	 * Builds the sample index once for the class and deletes each source folder under timelines,
	 * rising and steady, so files from earlier runs are not read back as this run's months. The
	 * three parent folders must already exist.
	 */
	@BeforeClass
	public static void sample() throws Exception {
		SampleIndex.build();
		for (String d : new String[] { "timelines", "rising", "steady" })
			for (File f : new File("../data/" + d).listFiles())
				if (f.isDirectory())
					SampleIndex.deleteTree(f);
	}

	/**
	 * Reads the whole file as UTF-8, so the Korean terms compare as written.
	 */
	static List<String> lines(String path) throws Exception {
		return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Collects the "term" of each element of the reply's "result" array, in reply order. A reply
	 * without "result" makes getJSONArray throw.
	 */
	static List<String> terms(String json) {
		List<String> terms = new ArrayList<String>();
		JSONArray a = new JSONObject(json).getJSONArray("result");
		for (int i = 0; i < a.length(); i++)
			terms.add(a.getJSONObject(i).getString("term"));
		return terms;
	}

	@Test
	public void mainDumpsMonthsAndStoresRisingAndSteadyTerms() throws Exception {
		// Run for May, it dumps April, the month before the one given, so April is the month
		// checked below.
		TopN.main(new String[] { "2026", "5" });
		List<String> df = lines("../data/timelines/sample.news/sample.news_202604_DF.txt");
		// IndexDumper counts documents a month; the merge into the collection leaves the file sorted by term
		assertEquals("[AI_반도체:3.0, ai_반도체:2.0, 반도체_수출:3.0, 인공_지능:8.0]", df.toString());

		// Uses the same connection values as TopNDBInsert in the last test, so it reads what TopN
		// stored.
		TopNService service = new TopNService("127.0.0.1", "topn", "topn", "TOPN");
		// The month is asked as two digits, and code 50 is sample.news.
		String rising = service.getJSONResult("2026", "04", "50", "NTS_TOPNTERM");
		System.out.println("rising 2026-04: " + rising);
		// The stored term 인공_지능 comes back with its underscore turned into a space.
		assertEquals("인공 지능", terms(rising).get(0));
		String steady = service.getJSONResult("2026", "04", "50", "NTS_STEADYTERM");
		System.out.println("steady 2026-04: " + steady);
		// the variant ai_반도체 is folded into AI_반도체
		assertEquals("[인공 지능, AI 반도체, 반도체 수출]", terms(steady).toString());

		// July closes the first half-year: its months merged, ranked and stored as base month H1
		TopN.main(new String[] { "2026", "7" });
		assertTrue(new File("../data/timelines/sample.news/sample.news_2026_1HalfYear_DF.txt").exists());
		// The half-year is asked as month "1h", in lower case.
		assertEquals("인공 지능", terms(service.getJSONResult("2026", "1h", "50", "NTS_TOPNTERM")).get(0));
	}

	@Test
	public void risingScoreFollowsTheMonthlyCounts() throws Exception {
		// main is not called in this test, so init is called directly before
		// getRisingTermsMonthly.
		TopN.init();
		File dir = new File("../data/timelines/rule.src");
		dir.mkdirs();
		String[] months = { "01", "02", "03", "04" };
		int[] counts = { 3, 3, 5, 8 };
		for (int i = 0; i < 4; i++)
			Files.write(new File(dir, "rule.src_2026" + months[i] + "_DF.txt").toPath(),
					("가격_상승:" + counts[i] + "\n").getBytes(StandardCharsets.UTF_8));
		// Reads the Jan to Apr DF files of rule.src and writes one line per term: the term, the
		// four counts, then the score.
		TopN.getRisingTermsMonthly("rule.src", 2026, 4);
		// 3,3 flat: 1*(0+7)-10; 3->5: 2*(2+5.5); 5->8: 3*(3+0) = 21
		assertEquals("[가격_상승:3.0:3.0:5.0:8.0:21.0]", lines("../data/rising/rule.src/rule.src_202604_Rising.txt").toString());
	}

	@Test
	public void removeSameKeepsOneOfSingularAndPluralWithTheSummedWeight() {
		com.syrovia.tms3.common.DocVector v = new com.syrovia.tms3.common.DocVector();
		v.setWeight("cell", 5);
		v.setWeight("cells", 3);
		v.setWeight("chips", 4);
		v.setWeight("chip", 2);
		// In both pairs the heavier form's name survives, with the sum of the two weights: cell
		// 5+3=8, chips 4+2=6.
		assertEquals(" nb feats=2:cell:8.0, chips:6.0, ", TopN.removeSame(v).toString());
	}

	@Test
	public void serviceRanksAgainstThePreviousMonthAndReadsHalfYears() throws Exception {
		TopNDBInsert db = new TopNDBInsert("127.0.0.1", "topn", "topn", "TOPN");
		// Each row holds a month, then its terms in rank order; "H2" is a half-year row.
		String[][] months = { { "03", "a b", "c d", "e f" }, { "04", "e f", "a b", "g h" }, { "H2", "y z" } };
		for (String[] m : months) {
			// The first argument is "2" for the half-year row and "1" for the months.
			com.syrovia.tms3.sensing.db.RisingTopN r = db.getRisingTopNInstance(m[0].startsWith("H") ? "2" : "1", "2025",
					m[0], "77", "", "", "20250501");
			for (int i = 1; i < m.length; i++)
				r.addTerm(m[i]);
			r.save();
		}
		TopNService s = new TopNService("127.0.0.1", "topn", "topn", "TOPN");
		// April is ranked against March: e f moves from 3rd to 1st (+2), a b from 1st to 2nd (-1),
		// and g h was not in March (new).
		JSONArray a = new JSONObject(s.getJSONResult("2025", "04", "77", "NTS_TOPNTERM")).getJSONArray("result");
		assertEquals("+2", a.getJSONObject(0).getString("updown"));
		assertEquals("-1", a.getJSONObject(1).getString("updown"));
		assertEquals("new", a.getJSONObject(2).getString("updown"));
		// Month "2h" reads the row stored as H2.
		assertEquals("[y z]", terms(s.getJSONResult("2025", "2h", "77", "NTS_TOPNTERM")).toString());
		// a table name that is no identifier is refused: the reply has no result
		assertEquals("{}", s.getJSONResult("2025", "04", "77", "NTS_TOPNTERM; DROP TABLE X"));
	}
}
