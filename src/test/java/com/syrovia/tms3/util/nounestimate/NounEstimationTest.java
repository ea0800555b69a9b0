package com.syrovia.tms3.util.nounestimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Noun estimation from word forms that share a stem and differ by a josa: from a keyword:freq
 * list (NounEstimate over ParserTree and the built Tagger), from the words of an index field
 * (IndexTokenizeNounEstimation), and from the sorted terms of a token index
 * (IndexNounEstimation), with the dictionaries of data/kdic (tests run in bin/).
 */
public class NounEstimationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String index(String... docs) throws Exception {
		File dir = tmp.newFolder("idx");
		IndexWriter w = new IndexWriter(dir.getPath(), new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		for (String text : docs) {
			Document d = new Document();
			d.add(new Field("body", text, Field.Store.YES, Field.Index.ANALYZED));
			w.addDocument(d);
		}
		w.close();
		return dir.getPath();
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void nounEstimateFromKeywordFrequencies() throws Exception {
		File in = tmp.newFile("kw.txt"), out = tmp.newFile("out.txt");
		Files.write(in.toPath(), "먹기:5\n먹기가:3\n먹기를:2\n학교:5\n학교가:3\n학교를:2\n학교에서:4\n사과:1\n잘못된줄\n".getBytes(StandardCharsets.UTF_8));
		NounEstimate.main(new String[] { "../conf/TMS3Resource.xml", in.getPath(), out.getPath() });
		assertEquals("학교\t14.0\t[/5.0, 가/3.0, 를/2.0, 에서/4.0]\n", read(out));
	}

	@Test
	public void verbCheckFindsTheBaseFormOfVerbs() {
		// 먹기 and 가기 give 먹다 and 가다, 먹을수 and 먹은후 give 먹다: verbs of allverbs.dcs.
		VerbCheck check = new VerbCheck();
		check.init();
		for (String w : new String[] { "먹기", "가기", "먹을수", "먹은후" })
			assertTrue(w, check.checkVerb(w));
		assertFalse(check.checkVerb("학교"));
	}

	@Test
	public void indexTokenizeNounEstimationFromAnIndexField() throws Exception {
		String idx = index("학교가 크다 학교를 보았다", "학교에서 축구를 했다 축구가 좋다", "월드컵은 축구 대회다 월드컵이 열린다 학교는");
		File out = new File(tmp.getRoot(), "nouns.txt");
		IndexTokenizeNounEstimation.main(new String[] { idx, out.getPath(), "../conf/TMS3Resource.xml", "body" });
		assertEquals("월드컵\t2.0\t[은/1.0, 이/1.0]\n축구\t3.0\t[/1.0, 가/1.0, 를/1.0]\n학교\t4.0\t[가/1.0, 는/1.0, 를/1.0, 에서/1.0]\n",
				read(out));
		assertTrue(read(new File(out.getPath() + "_temp.txt")).startsWith("대회다:1.0\n"));
	}

	@Test
	public void indexNounEstimationWritesUnknownNounsOnly() throws Exception {
		// 학교 is in ncdic.txt and 보다 in allverbs.pfst, so neither is estimated.
		String idx = index("대회가 열린다 학교가 본다", "대회를 보다 학교를", "대회는 크다 보고 학교는 대회");
		File out = new File(tmp.getRoot(), "nouns.txt");
		PrintStream old = System.out;
		try {
			// A second run over the same index builds its token index anew and counts the same.
			IndexNounEstimation.main(new String[] { idx, "body", out.getPath() });
			IndexNounEstimation.main(new String[] { idx, "body", out.getPath() });
		} finally {
			System.setOut(old);
		}
		String printed = "\n" + read(out);
		assertTrue(printed, printed.contains("\n대회:4.0\n"));
		assertTrue(printed, !printed.contains("\n학교:") && !printed.contains("\n보:"));
	}
}
