package com.syrovia.tms3.topirank;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.tmindexer.TMIndexerRun;

/**
 * TopicRankIndexer's main over the NEWS index that TMIndexerRun GenericTMIndexer writes (the tagger's
 * chunk lines in TMS_RAW_STREAM), then TopicRank3 on what it wrote: the document frequencies and the
 * co-occurrence index.
 */
public class TopicRankTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void indexerWritesCoocurrencesThatTopicRankReads() throws Exception {
		String in = tmp.newFolder("in").getPath();
		System.setProperty("conf.dir", "../conf");
		System.setProperty("index.dir", in);
		System.setProperty("data.dir", in);
		TMIndexerRun.main(new String[] { "com.syrovia.tms3.tmindexer.GenericTMIndexer" });
		String out = new File(tmp.getRoot(), "news").getPath();

		TopicRankIndexer.main(new String[] { in + "/NEWS", out });
		// features of two or more of the six NEWS rows
		assertEquals("[불편:4, 시민:4, 시민_불편:3, 지하철:4, 지하철_파업:4, 파업:4]", Files.readAllLines(new File(out + "_DF.txt").toPath()).toString());

		TopicRank3.init(out + "_topicRank", out + "_DF.txt");
		DocVector related = TopicRank3.getRelatedTopics("지하철");
		// the chunks within the line window of 지하철; 시민_불편 (df 3) weighs most
		assertEquals(2, related.size());
		assertEquals("시민_불편", related.sortByWeight()[0]._string);
		assertTrue(related.contains("지하철_파업"));
	}
}
