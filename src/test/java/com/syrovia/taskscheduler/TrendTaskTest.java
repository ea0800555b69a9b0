/*
 * Builds the sample news index once, then drives Trend the way the scheduler would, through
 * onCreate and run, with configs made from conf/trend.xml, and reads back the STEADY and RISING
 * columns it writes to IN2_TREND over plain JDBC. conf and set patch the JDOM tree in place by
 * slash-separated child paths. rows turns one period type and period into a term-sorted map of
 * "steady/rising" strings, and rising takes the second half of such a string. All the tests share
 * the database and the working folders, and rows connects with whatever settings TrendConf holds
 * at the time it is called.
 */
package com.syrovia.taskscheduler;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TreeMap;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrovia.tms.trend.Trend;
import com.syrovia.tms.trend.TrendConf;
import com.syrovia.tms.trend.util.TrendUtil;
import com.syrovia.tms3.sensing.SampleIndex;
import com.syrovia.tms3.tmindexer.TMIndexerRun;

/**
 * Plays the scheduler: hands conf/trend.xml to Trend.onCreate, then runs the task as BATCH and
 * INCREMENTAL, and reads what landed in IN2_TREND.
 */
public class TrendTaskTest {

	/**
	 * Runs once before any test: the sample index is built and the ../trend folder is removed, so
	 * the class starts without whatever an earlier run left there.
	 */
	@BeforeClass
	public static void sample() throws Exception {
		SampleIndex.build();
		SampleIndex.deleteTree(new File("../trend"));
	}

	/** conf/trend.xml over the sample index and its months, then the given tag values */
	static Element conf(String... tagValues) throws Exception {
		// Each call reads the file again, so every returned Element is an independent tree. The
		// source path and the Jan-Apr 2026 batch range are set first and the caller's pairs after,
		// so a caller's pair wins; for example, BATCH/START_DATE becomes dayAfter + "0000" in the
		// realtime run.
		Element root = new SAXBuilder().build(new File("../conf/trend.xml")).getRootElement();
		set(root, "SOURCES/SOURCE/INDEX/PATH", "../index/sample.news", "BATCH/START_DATE", "20260101", "BATCH/END_DATE", "20260430");
		set(root, tagValues);
		return root;
	}

	/**
	 * tagValues alternate between a path and its text; an odd count makes tagValues[i + 1] throw
	 * ArrayIndexOutOfBoundsException on the last path.
	 */
	static void set(Element root, String... tagValues) {
		for (int i = 0; i < tagValues.length; i += 2) {
			String[] path = tagValues[i].split("/");
			Element e = root;
			// getChild takes the first child of that name, or null when there is none, so a
			// mistyped path fails with a NullPointerException at the next step.
			for (String p : path)
				e = e.getChild(p);
			e.setText(tagValues[i + 1]);
		}
	}

	static TreeMap<String, String> rows(String periodType, String period) throws Exception {
		// The TreeMap keeps terms sorted, so keySet().toString() gives a stable string such as
		// "[시민 불편, 지하철 파업]"; a second row for the same term replaces the first.
		TreeMap<String, String> rows = new TreeMap<String, String>();
		try (Connection c = DriverManager.getConnection(TrendConf.SVC_DB_CONNECTION_URL, TrendConf.SVC_DB_CONNECTION_USER,
				TrendConf.SVC_DB_CONNECTION_PASSWORD)) {
			PreparedStatement q = c.prepareStatement(
					"SELECT TERM, STEADY, RISING FROM IN2_TREND WHERE TYPE_PERIOD=? AND ANALYSIS_PERIOD=? AND TYPE_CONTENTS='NEWS'");
			q.setString(1, periodType);
			q.setString(2, period);
			ResultSet rs = q.executeQuery();
			while (rs.next())
				rows.put(rs.getString(1), rs.getDouble(2) + "/" + rs.getDouble(3));
		}
		return rows;
	}

	/**
	 * Takes the part after the slash, e.g. "3.0/-25.0" gives -25.0.
	 */
	static double rising(String row) {
		return Double.parseDouble(row.split("/")[1]);
	}

	@Test
	public void batchThenIncrementalThenRealTime() throws Exception {
		// Declared through the TaskRunnable interface so only the calls the scheduler makes are
		// used; conf() with no pairs means the sample index over Jan-Apr 2026.
		TaskRunnable task = new Trend();
		assertTrue(task.onCreate(conf()));
		assertTrue(task.run("BATCH"));

		TreeMap<String, String> april = rows("MONTHLY", "202604");
		System.out.println("MONTHLY 202604 " + april);
		// steady is the period's own DF; the filtered 무료_쿠폰 never lands
		assertEquals(8.0, Double.parseDouble(april.get("인공 지능").split("/")[0]), 0);
		assertEquals(3.0, Double.parseDouble(april.get("반도체 수출").split("/")[0]), 0);
		assertFalse(april.containsKey("무료 쿠폰"));
		// SimilarNounDetector merges the spelling variant ai_반도체 (2) into AI_반도체 (3)
		assertEquals(5.0, Double.parseDouble(april.get("AI 반도체").split("/")[0]), 0);
		assertFalse(april.containsKey("ai 반도체"));
		// rising over the kept columns Jan-Apr: 0,3,5,8 rises; 3,3,3,3 is flat
		assertEquals(78.0, rising(april.get("인공 지능")), 1e-9);
		assertEquals(-25.0, rising(april.get("반도체 수출")), 1e-9);
		System.out.println("QUARTERLY 2026Q1 " + rows("QUARTERLY", "2026Q1"));
		// The quarterly rows come from the same BATCH run as the monthly ones.
		assertEquals(14.0, Double.parseDouble(rows("QUARTERLY", "2026Q1").get("날씨 예보").split("/")[0]), 0);

		// INCREMENTAL: the last BEFORE_DATE (7) days, dumped again from the source index
		assertTrue(task.run("INCREMENTAL"));
		// The month is taken from the clock at test time, seven days back, the same span the
		// INCREMENTAL run covers, so these rows depend on the day the test runs.
		Calendar weekAgo = Calendar.getInstance();
		weekAgo.add(Calendar.DATE, -7);
		String month = new SimpleDateFormat("yyyyMM").format(weekAgo.getTime());
		TreeMap<String, String> recent = rows("MONTHLY", month);
		System.out.println("MONTHLY " + month + " " + recent);
		assertEquals(5.0, Double.parseDouble(recent.get("인공 지능").split("/")[0]), 0);
		assertEquals(4.0, Double.parseDouble(recent.get("반도체 수출").split("/")[0]), 0);

		// REALTIME: 24 hourly windows of the day before START_DATE, over the work index just dumped
		weekAgo.add(Calendar.DATE, 1);
		// Moving one day forward gives six days back; START_DATE then has twelve digits with hour
		// and minute, and the day before it is the one the INCREMENTAL run dumped.
		String dayAfter = new SimpleDateFormat("yyyyMMdd").format(weekAgo.getTime());
		TaskRunnable realtime = new Trend();
		// INDEX_DUMP false keeps the source index from being dumped again, and the analyzer,
		// scorer and period task are swapped by class name.
		assertTrue(realtime.onCreate(conf("BATCH/INDEX_DUMP", "false", "BATCH/START_DATE", dayAfter + "0000",
				"ANALYZER/TREND_METHOD", "com.syrovia.tms.trend.RealTimeTrendAnalyzer",
				"ANALYZER/TREND_SCORER", "com.syrovia.tms.trend.scorer.RealTimeTrendScorer",
				"ANALYZER/PERIOD_TASK", "REALTIME")));
		assertTrue(realtime.run("BATCH"));
		// Realtime rows carry REALTIME as both the period type and the analysis period.
		TreeMap<String, String> hours = rows("REALTIME", "REALTIME");
		System.out.println("REALTIME " + hours);
		// steady sums the hours: 2 at 14h and 3 at 22h; 2 at 09h and 2 in the hour that ends at midnight
		assertEquals(5.0, Double.parseDouble(hours.get("인공 지능").split("/")[0]), 0);
		assertEquals(4.0, Double.parseDouble(hours.get("반도체 수출").split("/")[0]), 0);
	}

	@Test
	public void realTimeWindowAcrossMidnightAndABrokenSourceQuery() throws Exception {
		// 인공_지능 twice on 20260102, at 0010 and 0020
		File src = java.nio.file.Files.createTempDirectory("midnight").toFile();
		// The true argument creates a new index in the temporary folder.
		IndexWriter w = new IndexWriter(src, new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		for (String time : new String[] { "0010", "0020" }) {
			Document d = new Document();
			// KEY, DATE and TIME are not analyzed, so each stays one whole term, while
			// TMS_RAW_STREAM is only stored and holds one "term/NN" line.
			d.add(new Field("KEY", "m" + time, Field.Store.YES, Field.Index.NOT_ANALYZED));
			d.add(new Field("DATE", "20260102", Field.Store.YES, Field.Index.NOT_ANALYZED));
			d.add(new Field("TIME", time, Field.Store.YES, Field.Index.NOT_ANALYZED));
			d.add(new Field("TMS_RAW_STREAM", "인공_지능/NN\n", Field.Store.YES, Field.Index.NO));
			w.addDocument(d);
		}
		w.close();
		// START_DATE 202601020030 ends the window at 00:30 on 20260102, and both documents fall
		// before that.
		String[] realtime = { "SOURCES/SOURCE/INDEX/PATH", src.getPath(), "BATCH/START_DATE", "202601020030", "BATCH/END_DATE",
				"20260102", "ANALYZER/TREND_METHOD", "com.syrovia.tms.trend.RealTimeTrendAnalyzer", "ANALYZER/TREND_SCORER",
				"com.syrovia.tms.trend.scorer.RealTimeTrendScorer", "ANALYZER/PERIOD_TASK", "REALTIME" };
		// a source query that does not parse fails the run instead of dumping unfiltered
		Element broken = conf(realtime);
		set(broken, "SOURCES/SOURCE/INDEX/QUERY", "KEY:(");
		TaskRunnable task = new Trend();
		// onCreate still accepts the broken query; the failure only shows when run returns false.
		assertTrue(task.onCreate(broken));
		assertFalse(task.run("BATCH"));
		// the window 2330-0030 also takes 0000-0030 of the next day
		assertTrue(task.onCreate(conf(realtime)));
		assertTrue(task.run("BATCH"));
		// 2.0 is one count for each of the documents at 0010 and 0020.
		assertEquals(2.0, Double.parseDouble(rows("REALTIME", "REALTIME").get("인공 지능").split("/")[0]), 0);
		SampleIndex.deleteTree(src);
	}

	@Test
	public void mainRunsOverTheIndexThatGenericTMIndexerWrites() throws Exception {
		File tmp = java.nio.file.Files.createTempDirectory("trend").toFile();
		// These properties point the indexer at ../conf and make it write its index and data into
		// the temporary folder.
		System.setProperty("conf.dir", "../conf");
		System.setProperty("index.dir", tmp.getPath());
		System.setProperty("data.dir", tmp.getPath());
		TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.GenericTMIndexer" });
		Element root = new SAXBuilder().build(new File("../conf/trend.xml")).getRootElement();
		set(root, "SOURCES/SOURCE/INDEX/PATH", tmp.getPath() + "/NEWS");
		File xml = new File(tmp, "trend.xml");
		// Trend.main takes a file path, so the patched tree is written out first.
		try (FileOutputStream out = new FileOutputStream(xml)) {
			new XMLOutputter().output(root, out);
		}
		Trend.main(new String[] { xml.getPath() });
		// the chunk lines of N1-N4 (Dec 2011): each chunk in 3 documents
		TreeMap<String, String> december = rows("MONTHLY", "201112");
		// Exactly these two terms land for December 2011, in sorted order.
		assertEquals("[시민 불편, 지하철 파업]", december.keySet().toString());
		assertEquals(3.0, Double.parseDouble(december.get("지하철 파업").split("/")[0]), 0);
		SampleIndex.deleteTree(tmp);
	}

	@Test
	public void trendUtilRemovesStopwordsFromTheTable() throws Exception {
		TrendConf.load("../conf/trend.xml");
		try (Connection c = DriverManager.getConnection(TrendConf.SVC_DB_CONNECTION_URL, TrendConf.SVC_DB_CONNECTION_USER,
				TrendConf.SVC_DB_CONNECTION_PASSWORD)) {
			// The IDs are -1 and -2 and the period is 209901, so these rows stay apart from the
			// periods the other tests read.
			PreparedStatement p = c.prepareStatement("INSERT INTO IN2_TREND(ID,TYPE_PERIOD,TYPE_CONTENTS,ANALYSIS_PERIOD,TERM) VALUES(?,?,?,?,?)");
			String[] terms = { "경우", "인공 지능" };
			for (int i = 0; i < terms.length; i++) {
				p.setInt(1, -1 - i);
				p.setString(2, "MONTHLY");
				p.setString(3, "NEWS");
				p.setString(4, "209901");
				p.setString(5, terms[i]);
				p.executeUpdate();
			}
		}
		// The arguments are the config path and the command name.
		TrendUtil.main(new String[] { "../conf/trend.xml", "removeStopword" });
		// 경우 is removed and 인공 지능 is kept.
		assertEquals("[인공 지능]", rows("MONTHLY", "209901").keySet().toString());
	}
}
