package com.syrovia.tms3.sensing;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The index tools of sensing, each started by its main from a working folder where the paths it
 * names resolve (the Windows drive paths become folders below it).
 */
public class SensingToolsTest {

	static File work;

	@BeforeClass
	public static void sample() throws Exception {
		SampleIndex.build();
		work = Files.createTempDirectory("sensing").toFile();
		new File(work, "data").mkdirs();
		Files.copy(new File("../data/wordstofilter.txt").toPath(), new File(work, "data/wordstofilter.txt").toPath());
	}

	static Document docOfTerm(File index, String field, String text) throws Exception {
		IndexReader r = IndexReader.open(index.getPath());
		try {
			TermDocs td = r.termDocs(new Term(field, text));
			return td.next() ? r.document(td.doc()) : null;
		} finally {
			r.close();
		}
	}

	@Test
	public void indexDumperThenToggleSetsOnItsCooccurrenceIndexes() throws Exception {
		File bin = new File(work, "bin");
		MainRunner.copyTree(SampleIndex.DIR, new File(bin, "S:/sec.blog"));
		MainRunner.run(bin, IndexDumper.class);
		Document coocs = docOfTerm(new File(work, "index/sec.blog_topicRank"), "term", "이명박");
		assertNotNull(coocs);
		// 이명박 opens the first two documents of each month, the line before 반도체_수출 and the others
		assertTrue(coocs.get("coocs"), coocs.get("coocs").contains("반도체_수출:8.0\n"));
		// 인공_지능 is the last left key of the sorted pairs
		assertNotNull(docOfTerm(new File(work, "index/sec.blog_topicRank"), "term", "인공_지능"));

		MainRunner.copyTree(new File(work, "index/sec.blog_topicRank"),
				new File(bin, "C:/[IN2] Discovery 1.0/index/acme.patent.acmelab_topicRank"));
		MainRunner.copyTree(new File(work, "index/sec.blog_temp"),
				new File(bin, "C:/workplace/TMS_languageAnalyzer/indexes/acme.patent.acmelab_temp"));
		String out = MainRunner.run(bin, ToggleSets.class);
		System.out.println(out);
		assertTrue(out, out.contains("There are 1 documents for query:이명박"));
		assertTrue(out, out.contains("After: ") && out.contains("반도체_수출"));
	}

	@Test
	public void indexesMergerCopiesEveryDocument() throws Exception {
		File bin = new File(work, "bin");
		MainRunner.copyTree(SampleIndex.DIR, new File(bin, "C:/[IN2] Discovery 1.0/index/patentsKOR"));
		MainRunner.run(bin, IndexesMerger.class);
		IndexReader r = IndexReader.open(new File(bin, "C:/[IN2] Discovery 1.0/index/patentsKOROPT").getPath());
		assertEquals(41, r.numDocs());
		r.close();
		// DocumentsIterator's iterate has no body: its main only runs
		MainRunner.run(bin, DocumentsIterator.class);
	}

	@Test
	public void compoundTermDetectorIndexesCooccurrences() throws Exception {
		File bin = new File(work, "bin");
		bin.mkdirs();
		Files.write(new File(bin, "sec.blog.090916_Cooc.txt").toPath(),
				"반도체_수출|인공_지능:3.0\n반도체_수출|날씨_예보:5.0\n인공_지능|반도체_수출:3.0\n".getBytes(StandardCharsets.UTF_8));
		MainRunner.run(bin, CompoundTermDectector.class);
		File index = new File(bin, "sec.blog.090916_CoocIndex");
		assertEquals("날씨_예보:5.0\n인공_지능:3.0\n", docOfTerm(index, "term", "반도체_수출").get("coocs"));
		assertEquals("반도체_수출:3.0\n", docOfTerm(index, "term", "인공_지능").get("coocs"));
	}
}
