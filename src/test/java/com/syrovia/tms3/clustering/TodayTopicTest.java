package com.syrovia.tms3.clustering;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrovia.tms3.tmindexer.TMIndexerRun;

/**
 * TodayTopic's main (conf/TodayTopic.xml) over the NEWS index that GenericTMIndexer builds from the
 * sample rows (conf/tmindexer/sample), searched through the search client stand-in.
 */
public class TodayTopicTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final File json = new File("../data/todaytopic/TodayTopic_20111225.json");
	final File log = new File("../data/todaytopic/TodayTopic_20111225.log");

	@After
	public void clear() {
		System.clearProperty("index.dir");
		System.clearProperty("data.dir");
		json.delete();
		log.delete();
	}

	@Test
	public void mainWritesTheHotTopicOfTheTwoDays() throws Exception {
		System.setProperty("conf.dir", "../conf");
		System.setProperty("index.dir", tmp.newFolder("index").getPath());
		System.setProperty("data.dir", tmp.newFolder("dump").getPath());
		TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.GenericTMIndexer" });

		TodayTopic.main(new String[0]);
		JSONArray topics = new JSONArray(new String(Files.readAllBytes(json.toPath()), "UTF-8"));
		assertEquals(1, topics.length());
		JSONObject topic = topics.getJSONObject(0);
		assertEquals("지하철 파업 시민 불편", topic.getString("label"));
		// the four subway stories of 24 and 25 December; the cold-wave story and the 23rd are left out
		assertEquals(4, topic.getInt("nbOfDocuments"));
		assertEquals("N1", topic.getJSONObject("mainArticle").getString("docid"));
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Best label = 지하철 파업 시민 불편"));
	}
}
