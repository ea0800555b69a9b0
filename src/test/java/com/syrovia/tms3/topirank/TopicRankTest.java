package com.syrovia.tms3.topirank;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrovia.tms3.common.DocVector;

/**
 * TopicRankIndexer's main over a small index of tagged lines (A03_TMS_RAW_STREAM), then TopicRank3
 * on what it wrote: the document frequencies and the co-occurrence index.
 */
public class TopicRankTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void indexerWritesCoocurrencesThatTopicRankReads() throws Exception {
		String in = tmp.newFolder("in").getPath();
		String out = new File(tmp.getRoot(), "news").getPath();
		IndexWriter w = new IndexWriter(FSDirectory.open(new File(in)), new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		for (String s : new String[] { "지하철/NC 파업/NC\n시민/NC 불편/NC\n서울/NC", "지하철/NC 파업/NC 협상/NC\n시민/NC 불편/NC",
				"지하철/NC\n파업/NC 장기화/NC\n시민/NC", "한파/NC 기온/NC\n영하/NC" }) {
			Document d = new Document();
			d.add(new Field("A03_TMS_RAW_STREAM", s, Field.Store.YES, Field.Index.NO));
			w.addDocument(d);
		}
		w.close();

		TopicRankIndexer.main(new String[] { in, out });
		// features of two or more documents, tags cut off
		assertEquals("[불편:2, 시민:3, 지하철:3, 파업:3]", Files.readAllLines(new File(out + "_DF.txt").toPath()).toString());

		TopicRank3.init(out + "_topicRank", out + "_DF.txt");
		DocVector related = TopicRank3.getRelatedTopics("지하철");
		// the words within the line window of 지하철 in two or more documents; 불편 (df 2) weighs most
		assertEquals(3, related.size());
		assertEquals("불편", related.sortByWeight()[0]._string);
		assertTrue(related.contains("시민") && related.contains("파업"));
	}
}
