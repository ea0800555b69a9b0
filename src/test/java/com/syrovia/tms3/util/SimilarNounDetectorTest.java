/*
 * Checks SimilarNounDetector's merges on small DocVectors built from term and weight pairs, then
 * FeatureMerger's normalize-then-sum. The detector keeps its English-Korean searcher and synonym
 * dictionary in static setters. Tests swap in small ones and, after each test, put back the ones
 * ResourceManager loaded, so later tests do not inherit them.
 */
package com.syrovia.tms3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Arrays;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.RAMDirectory;
import org.junit.After;
import org.junit.Test;

/**
 * The merge rules of SimilarNounDetector (spelling variants, Korean-English dictionary pairs,
 * synonyms, sound-alikes) and the feature merging of FeatureMerger.
 */
public class SimilarNounDetectorTest {
	/**
	 * Takes arguments in pairs, a String term then a Number weight. An odd count runs past the end
	 * of the array, and wrong types fail the casts.
	 */
	private static DocVector vector(Object... termWeights) {
		DocVector v = new DocVector();
		for (int i = 0; i < termWeights.length; i += 2)
			v.setWeight((String) termWeights[i], ((Number) termWeights[i + 1]).doubleValue());
		return v;
	}

	/**
	 * A TreeMap sorts by term, so the string is the same whatever the hash order.
	 */
	private static String sorted(DocVector v) {
		return new TreeMap<String, Double>(v.featWeightList).toString();
	}

	@After
	public void restoreTheLoadedDictionaries() {
		SimilarNounDetector.setengKorSearcher(ResourceManager.getInstance().getKorEngSearcher());
		SimilarNounDetector.setSynonymsDic(ResourceManager.getInstance().getSynonymsWords());
	}

	@Test
	public void spellingVariantsAndDictionaryPairsMergeIntoTheHeaviest() throws Exception {
		// A one-document index in memory that pairs the key 자동차 with the values car and
		// automobile.
		RAMDirectory dir = new RAMDirectory();
		IndexWriter w = new IndexWriter(dir, new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		Document d = new Document();
		d.add(new Field("key", "자동차", Field.Store.YES, Field.Index.NOT_ANALYZED));
		d.add(new Field("values", "car automobile", Field.Store.YES, Field.Index.NO));
		w.addDocument(d);
		w.close();
		SimilarNounDetector.setengKorSearcher(new IndexSearcher(dir));

		// Big_Data 3+1+2=6; Cell 4 takes cells 1 for 5; 자동차 5 takes car 2 for 7; 사과 has no partner
		// and keeps 1.
		DocVector v = vector("Big_Data", 3, "big data", 1, "bigdata", 2, "cells", 1, "Cell", 4, "자동차", 5, "car", 2, "사과", 1);
		SimilarNounDetector.removeSame(v);
		assertEquals("{Big_Data=6.0, Cell=5.0, 사과=1.0, 자동차=7.0}", sorted(v));
	}

	@Test
	public void synonymsMergeIntoTheirRepresentative() {
		HashMap<String, TreeSet<String>> syn = new HashMap<String, TreeSet<String>>();
		syn.put("인공지능", new TreeSet<String>(Arrays.asList("AI", "에이아이")));
		SimilarNounDetector.setSynonymsDic(syn);
		// A member maps to its representative, while the representative itself has none.
		assertEquals("인공지능", SimilarNounDetector.getRepresentant("AI"));
		assertNull(SimilarNounDetector.getRepresentant("인공지능"));

		DocVector v = vector("AI", 2, "에이아이", 1, "로봇", 3);
		assertEquals("{인공지능=[AI, 에이아이]}", SimilarNounDetector.groupSynomyms(v).similarSets.toString());
		// AI 2 plus 에이아이 1 gives 3 under 인공지능; 로봇 is left as it was.
		assertEquals("{로봇=3.0, 인공지능=3.0}", sorted(v));
	}

	@Test
	public void soundAlikesMerge() {
		DocVector v = vector("Smith", 3, "Smyth", 1, "Jones", 2);
		// Smyth's 1 is added to the heavier Smith's 3, giving 4; Jones has no sound-alike.
		SimilarNounDetector.removeSameSoundHex(v);
		assertEquals("{Jones=2.0, Smith=4.0}", sorted(v));
	}

	@Test
	public void featureMergerNormalizesEachListThenSums() {
		Feature[] merged = new FeatureMerger().Merge(new Feature[] { new Feature("a", 3), new Feature("b", 4) },
				new Feature[] { new Feature("a", 1) });
		// a = 0.6 + 1, b = 0.8, then normalized by sqrt(1.6² + 0.8²).
		assertEquals("a", merged[0]._string);
		assertEquals(1.6 / Math.sqrt(3.2), merged[0]._d, 1e-9);
		assertEquals(0.8 / Math.sqrt(3.2), merged[1]._d, 1e-9);
	}
}
