/*
 * Runs the tmindexer programs through their mains against an in-memory H2 database loaded from the
 * sample SQL script. Each test gets new index and dump folders, passed in as system properties.
 * The tests then read the Lucene index and the JSON dumps back to check the rows, the deletes and
 * the logs. The database stays open for the whole JVM, so a test that changes rows puts them back
 * in finally. The filter cache under ../data/tmindexer/filtered is shared across tests and removed
 * after the class.
 */
package com.syrovia.tms3.tmindexer;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.FSDirectory;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tmindexer programs from their starts (TMIndexerRun with each indexer class, DataExtractor,
 * DeleteTopicRankCache) on the sample settings conf/tmindexer.conf and conf/tmindexer/sample, whose
 * rows come from the H2 tables of data/tmindexer/sample-db.sql; indexes and dumps go to a temp folder.
 */
public class TMIndexerJobsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
	 * so rows changed by sql() are still there for later tests.
	 */
	static final String DB = "jdbc:h2:mem:tmindexer;DB_CLOSE_DELAY=-1;MODE=Oracle;INIT=RUNSCRIPT FROM '../data/tmindexer/sample-db.sql' CHARSET 'UTF-8'";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set again before each test from new temp folders.
	 */
	File index, dump;

	@Before
	public void dirs() throws Exception {
		index = tmp.newFolder("index");
		dump = tmp.newFolder("dump");
		// conf.dir stays set after the test; clear() removes only the two folder properties.
		System.setProperty("conf.dir", "../conf");
		System.setProperty("index.dir", index.getPath());
		System.setProperty("data.dir", dump.getPath());
	}

	@After
	public void clear() {
		System.clearProperty("index.dir");
		System.clearProperty("data.dir");
	}

	@AfterClass
	public static void removeFilterCache() {
		// This cache is written under ../data, outside the temp folder, so the temp rule does not
		// remove it.
		deleteTree(new File("../data/tmindexer/filtered"));
	}

	/**
	 * Deletes depth first, because a folder is only deleted once it is empty. listFiles gives null
	 * for a plain file or a missing path, which ends the recursion.
	 */
	static void deleteTree(File f) {
		File[] list = f.listFiles();
		if (list != null)
			for (File c : list)
				deleteTree(c);
		f.delete();
	}

	/**
	 * Opens a new connection for each statement and binds the values as strings at 1-based
	 * positions, in order.
	 */
	static void sql(String statement, String... values) throws Exception {
		Connection c = DriverManager.getConnection(DB, "sa", "");
		java.sql.PreparedStatement p = c.prepareStatement(statement);
		for (int i = 0; i < values.length; i++)
			p.setString(i + 1, values[i]);
		p.executeUpdate();
		c.close();
	}

	List<Document> docs(String name) throws Exception {
		// Opened read-only; maxDoc counts deleted slots too, so those are skipped.
		IndexReader r = IndexReader.open(FSDirectory.open(new File(index, name)), true);
		List<Document> docs = new ArrayList<Document>();
		for (int i = 0; i < r.maxDoc(); i++)
			if (!r.isDeleted(i))
				docs.add(r.document(i));
		r.close();
		return docs;
	}

	/**
	 * A linear scan on the stored KEY; null means the row is not in the index.
	 */
	Document doc(String name, String key) throws Exception {
		for (Document d : docs(name))
			if (key.equals(d.get("KEY")))
				return d;
		return null;
	}

	/**
	 * Returns the value of the named entry in the dump's "fields" array; optString gives "" when
	 * the entry has no value.
	 */
	String dumpValue(String key, String indexName, String field) throws Exception {
		File f = DataExtractor.getDumpFile(key, indexName);
		String json = new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
		for (Object o : new JSONObject(json).getJSONArray("fields"))
			if (field.equals(((JSONObject) o).getString("name")))
				return ((JSONObject) o).optString("value");
		return null;
	}

	@Test
	public void genericIndexerTagsRowsIntoIndex() throws Exception {
		TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.GenericTMIndexer" });
		assertEquals(6, docs("NEWS").size());
		Document n4 = doc("NEWS", "N4");
		assertEquals("지하철 파업 협상 결렬", n4.get("TITLE"));
		assertEquals("20111225", n4.get("DATE"));
		// the tagger's chunk lines (TMS_RAW_STREAM) and complex nouns (searchable IN2_INTEGRATION_CPLX)
		assertTrue(n4.get("TMS_RAW_STREAM"), n4.get("TMS_RAW_STREAM").startsWith("지하철_파업_협상_결렬"));
		IndexReader r = IndexReader.open(FSDirectory.open(new File(index, "NEWS")), true);
		// Four of the six NEWS documents hold 지하철 as a term of this field.
		assertEquals(4, r.docFreq(new Term("IN2_INTEGRATION_CPLX", "지하철")));
		r.close();
	}

	@Test(expected = TMIndexerException.class)
	public void genericIndexerStopsWhenTheIndexIsLocked() throws Exception {
		// Creates an empty index and closes it, which releases its own lock; the lock file is then
		// made by hand, so the constructor finds the index locked.
		new org.apache.lucene.index.IndexWriter(FSDirectory.open(new File(index, "NEWS")), new org.apache.lucene.analysis.WhitespaceAnalyzer(),
				true, org.apache.lucene.index.IndexWriter.MaxFieldLength.UNLIMITED).close();
		new File(index, "NEWS/write.lock").createNewFile();
		new GenericTMIndexer();
	}

	@Test
	public void dataExtractorDumpsRowsWithFilteredFiles() throws Exception {
		DataExtractor.main(new String[0]);
		// BOARD: rows of the date range of tmindexer.conf that the create condition keeps (B4 is older)
		assertTrue(DataExtractor.getDumpFile("B1", "BOARD").exists());
		assertFalse(DataExtractor.getDumpFile("B4", "BOARD").exists());
		assertTrue(dumpValue("B2", "BOARD", "CONTENTSFILE").contains("개인 컴퓨터 암호"));
		// the zip attachment, unpacked by ../libnative's zipextract
		assertTrue(dumpValue("B2", "BOARD", "CONTENTSFILE").contains("백신 갱신"));
		assertTrue(new File("../data/tmindexer/filtered/BOARD/board/2/schedule.txt.txt").exists());
		assertEquals("지하철 파업 협상 결렬", dumpValue("N4", "NEWS", "TITLE"));
	}

	@Test
	public void distributedIndexersReadTheDumps() throws Exception {
		// The dumps come first because the distributed indexer reads the dump folder.
		DataExtractor.main(new String[0]);
		TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.DistributedTMIndexer" });
		// Three of the four BOARD rows, as B4 is not dumped.
		assertEquals(3, docs("BOARD").size());
		assertTrue(doc("BOARD", "B3").get("CONTENTS").contains("독서 동호회"));
		// BOARD is of doc type HTML: markup, script and comments are gone from the stored text
		String b1 = doc("BOARD", "B1").get("CONTENTS");
		assertTrue(b1, b1.contains("서류를  이달 말 까지") && !b1.contains("<") && !b1.contains("alert") && !b1.contains("초안"));

		// Captures stdout as UTF-8 and restores it in finally, so later output still reaches the
		// console if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.DistributedIN2Indexer" });
		} finally {
			System.setOut(out);
		}
		String log = buf.toString("UTF-8");
		System.out.print(log);
		// split gives one piece more than there are markers, so six "current: " markers.
		assertEquals(6, log.split("current: ").length - 1);
		assertFalse(log.contains("JSONProperty ERROR"));
		assertTrue(log.contains("NEWS has been indexed."));
	}

	@Test
	public void distributedIndexerGoesOnPastAMissingFolderAndListsBadDumps() throws Exception {
		// no dump folder for BOARD: the index is still closed (its lock released)
		TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.DistributedTMIndexer" });
		assertFalse(new File(index, "BOARD/write.lock").exists());
		// a dump file that is no JSON is listed as skipped
		File bad = new File(dump, "BOARD/1/B9.json");
		bad.getParentFile().mkdirs();
		// A JSON text cut off after its first key.
		java.nio.file.Files.write(bad.toPath(), "{\"fields\":".getBytes("UTF-8"));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.DistributedTMIndexer" });
		} finally {
			System.setOut(out);
		}
		// Only B9 fails to parse, so the skip list has one entry.
		assertTrue(buf.toString("UTF-8").contains("SKIP LIST=======(SIZE:1)"));
	}

	@Test
	public void incrementalIndexerDeletesRemovedRowsAndDumpsNewOnes() throws Exception {
		// The full extract and index runs first, so the incremental run has a base to compare
		// against.
		DataExtractor.main(new String[0]);
		TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.DistributedTMIndexer" });
		// Marks B3 as deleted and adds B5; the database outlives the test, so both are undone in
		// finally.
		sql("UPDATE BOARD SET DEL_YN=? WHERE ID=?", "Y", "B3");
		sql("INSERT INTO BOARD VALUES (?, ?, ?, ?, ?, ?)", "B5", "송년회 안내", "총무팀", "20111228", "송년회는 금요일입니다.", "N");
		try {
			TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.IncrementalTMIndexer" });
		} finally {
			sql("UPDATE BOARD SET DEL_YN=? WHERE ID=?", "N", "B3");
			sql("DELETE FROM BOARD WHERE ID=?", "B5");
		}
		assertNull(doc("BOARD", "B3"));
		// B1 and B2 are left once B3 is deleted.
		assertEquals(2, docs("BOARD").size());
		assertFalse(DataExtractor.getDumpFile("B3", "BOARD").exists());
		assertEquals("송년회 안내", dumpValue("B5", "BOARD", "TITLE"));
		// B5 was dumped by the incremental run but is not in the index, while B1 is.
		assertTrue(TMIndexerUtil.isExistDocument("B1", "BOARD"));
		assertFalse(TMIndexerUtil.isExistDocument("B5", "BOARD"));
	}

	@Test
	public void deleteTopicRankCacheEmptiesTheCacheFolder() throws Exception {
		// A relative folder under ../data; main empties it but keeps it, and the test removes it
		// afterwards.
		File cache = new File("../data/tmindexer/topicrank-cache");
		cache.mkdirs();
		new File(cache, "지하철.cache").createNewFile();
		new File(cache, "파업.cache").createNewFile();
		DeleteTopicRankCache.main(new String[0]);
		assertTrue(cache.exists());
		assertEquals(0, cache.list().length);
		cache.delete();
	}
}
