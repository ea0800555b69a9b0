package com.syrovia.tms3.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.TermQuery;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrovia.tms3.tmindexer.TMIndexerRun;

/**
 * TermExtractor over the NEWS index that GenericTMIndexer builds, DictionaryBuilder's main over the
 * shipped dictionary texts (data/영한_한영_사전) and its search, WikiParser's main over a small dump.
 */
public class IndexTermToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void termExtractorCountsTermsOfMatchedDocuments() throws Exception {
		File index = tmp.newFolder("index");
		System.setProperty("conf.dir", "../conf");
		System.setProperty("index.dir", index.getPath());
		System.setProperty("data.dir", tmp.newFolder("dump").getPath());
		try {
			TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.GenericTMIndexer" });
		} finally {
			System.clearProperty("index.dir");
			System.clearProperty("data.dir");
		}
		TermExtractor te = new TermExtractor();
		te.addIndex(new File(index, "NEWS").getPath());
		te.setQuery(new TermQuery(new Term("DATE", "20111225")));
		HashMap<String, Integer> df = te.extractTerm("IN2_INTEGRATION_CPLX", 2);
		// N3, N4 and N5 are of the 25th; only the subway words are in two of them
		assertEquals(Integer.valueOf(2), df.get("지하철"));
		assertEquals(Integer.valueOf(2), df.get("파업"));
		assertNull(df.get("한파"));
	}

	@Test
	public void dictionaryBuilderIndexesAndSearchesTheDictionary() throws Exception {
		DictionaryBuilder.dicPath = tmp.newFolder("korengdic").getPath();
		DictionaryBuilder.main(new String[0]);
		assertEquals("[subway, metro, underground]", DictionaryBuilder.searchEngKor("지하철").toString());
		// "(disambiguation)" entries are dropped, ":count" cut off
		assertEquals("[지하철]", DictionaryBuilder.searchEngKor("subway").toString());
		assertEquals("[Seoul]", DictionaryBuilder.searchEngKor("서울").toString());
		assertEquals("[]", DictionaryBuilder.searchEngKor("버스").toString());
	}

	@Test
	public void wikiParserPrintsSectionLinks() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setProperty("data.dir", "../data/wiki");
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			WikiParser.main(new String[0]);
		} finally {
			System.setOut(out);
			System.clearProperty("data.dir");
		}
		String log = buf.toString("UTF-8");
		System.out.print(log);
		assertTrue(log.contains("서울 지하철 == 역사 == 서울교통공사"));
		assertTrue(log.contains("서울 지하철 == 노선 == 9호선"));
		// years are no links; a redirect is told; template pages are skipped
		assertFalse(log.contains("== 1974년"));
		assertTrue(log.contains("지하철 is redirect"));
		assertFalse(log.contains("title:틀:노선 틀"));
	}
}
