package com.syrovia.tms3.sensing;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;

/**
 * Writes the small Lucene 2.9 index that the trend and TopN jobs read (../index/sample.news, as
 * conf/trend.xml and conf/tmindexer.conf name it): news documents with KEY, DATE (yyyyMMdd), TIME
 * (HHmm), IN2_INTEGRATION_CPLX (one chunk a line) and TMS_RAW_STREAM ("chunk/NN" a line).
 * Jan-Apr 2026: 반도체_수출 in 3 documents a month, 인공_지능 in 0,3,5,8, 날씨_예보 in 6,5,3,0,
 * 무료_쿠폰 (filtered) in 4, and in April AI_반도체 in 3 and its variant ai_반도체 in 2. A week ago
 * (the first day of the INCREMENTAL window): 반도체_수출 twice at 09h and twice at 23h, 인공_지능
 * twice at 14h and three times at 22h.
 */
public class SampleIndex {

	public static final File DIR = new File("../index/sample.news");

	static final String[] TERMS = { "반도체_수출", "인공_지능", "날씨_예보", "무료_쿠폰" };
	static final int[][] COUNTS = { { 3, 3, 3, 3 }, { 0, 3, 5, 8 }, { 6, 5, 3, 0 }, { 4, 4, 4, 4 } };

	public static File build() throws Exception {
		deleteTree(DIR);
		IndexWriter w = new IndexWriter(DIR, new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		int key = 0;
		for (int m = 0; m < 4; m++) {
			for (int i = 0; i < 8; i++) {
				StringBuilder terms = new StringBuilder(i < 2 ? "이명박\n" : "");
				for (int t = 0; t < TERMS.length; t++)
					if (i < COUNTS[t][m])
						terms.append(TERMS[t]).append('\n');
				if (m == 3 && i < 5)
					terms.append(i < 3 ? "AI_반도체\n" : "ai_반도체\n");
				String date = String.format("20260%d%02d", m + 1, i + 1);
				add(w, ++key, date, String.format("%02d30", 9 + i), terms.toString());
			}
		}
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DATE, -7);
		String day = new SimpleDateFormat("yyyyMMdd").format(y.getTime());
		String[][] recent = { { "0910", "반도체_수출" }, { "0920", "반도체_수출" }, { "1410", "인공_지능" },
				{ "1420", "인공_지능" }, { "2210", "인공_지능" }, { "2220", "인공_지능" }, { "2230", "인공_지능" }, { "2310", "반도체_수출" },
				{ "2350", "반도체_수출" } };
		for (String[] r : recent)
			add(w, ++key, day, r[0], r[1] + "\n");
		w.close();
		return DIR;
	}

	static void add(IndexWriter w, int key, String date, String time, String terms) throws Exception {
		Document d = new Document();
		d.add(new Field("KEY", "doc" + key, Field.Store.YES, Field.Index.NOT_ANALYZED));
		d.add(new Field("DATE", date, Field.Store.YES, Field.Index.NOT_ANALYZED));
		d.add(new Field("TIME", time, Field.Store.YES, Field.Index.NOT_ANALYZED));
		d.add(new Field("IN2_INTEGRATION_CPLX", terms, Field.Store.YES, Field.Index.ANALYZED));
		d.add(new Field("TMS_RAW_STREAM", terms.replace("\n", "/NN\n"), Field.Store.YES, Field.Index.NO));
		w.addDocument(d);
	}

	public static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}
}
