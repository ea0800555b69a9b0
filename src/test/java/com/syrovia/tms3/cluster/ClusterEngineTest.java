/*
 * Runs ClusterEngine through the sample programs SampleCluster and ExamSimilarity, checking what
 * they print, and on five small documents whose groups are known, with COSINE similarity, a
 * minimum threshold of 0.5 and both the SIMPLE and HIERARCHICAL algorithms. Helpers build a
 * document from alternating term and weight arguments, print clusters as comma-joined uids
 * separated by bars, and capture standard output around a call.
 */
package com.syrovia.tms3.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrovia.tms.test.cases.cluster.ExamSimilarity;
import com.syrovia.tms.test.cases.cluster.MyCluster;
import com.syrovia.tms.test.cases.cluster.MyDocument;
import com.syrovia.tms.test.cases.cluster.SampleCluster;
import com.syrovia.tms3.common.Term;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * ClusterEngine through the sample programs of test/cases/cluster and on documents whose groups
 * are known.
 */
public class ClusterEngineTest {

	/**
	 * Arguments come in pairs, a String term then a Double weight.
	 */
	static MyDocument doc(String uid, Object... termWeights) {
		MyDocument d = new MyDocument(uid);
		List<Term> terms = new ArrayList<>();
		for (int i = 0; i < termWeights.length; i += 2)
			terms.add(new Term((String) termWeights[i], (Double) termWeights[i + 1]));
		d.setTerms(terms);
		return d;
	}

	static String ids(List<MyCluster> clusters) {
		return clusters.stream().map(c -> c.sources.stream().map(s -> s.uid).collect(Collectors.joining(",")))
				.collect(Collectors.joining(" | "));
	}

	/**
	 * The previous System.out is restored in finally even if the call throws.
	 */
	static String stdout(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void samplePrograms() {
		String out = stdout(() -> SampleCluster.main(new String[0]));
		assertTrue(out.contains("one level cluster result") && out.contains("hac result"));
		assertTrue(out, out.contains("{\"sources\":[{\"uid\":\"doc_0\",\"terms\":[{\"text\":\"ft_"));
		// ExamSimilarity prints a single number, expected to be 2 over the square root of 27.
		assertEquals(2.0 / Math.sqrt(27), Double.parseDouble(stdout(() -> ExamSimilarity.main(new String[0])).trim()), 1e-9);
	}

	@Test
	public void simpleAndHierarchical() {
		// d0 and d1 share a and b; d2 and d3 share x and y; d3's 0.1 weight on a gives a cosine
		// near 0.05 with d0, far below 0.5; d4 shares nothing.
		List<MyDocument> docs = Arrays.asList(doc("d0", "a", 1.0, "b", 1.0), doc("d1", "a", 1.0, "b", 0.9),
				doc("d2", "x", 1.0, "y", 1.0), doc("d3", "x", 0.9, "y", 1.0, "a", 0.1), doc("d4", "z", 1.0));
		HierarchicalClusterOption option = new HierarchicalClusterOption();
		option.setDistance(Similarity.Method.COSINE);
		option.setMinThreshold(0.5);

		option.setAlgorithm(ClusterEngine.Algorithm.SIMPLE);
		// SIMPLE keeps the groups in the order of their first documents.
		assertEquals("d0,d1 | d2,d3 | d4", ids(new ClusterEngine<>(MyCluster.class).generate(docs, option)));

		// merges the best pair while its similarity is above the threshold; untouched clusters
		// stay first, merged ones follow in merge order
		option.setAlgorithm(ClusterEngine.Algorithm.HIERARCHICAL);
		assertEquals("d4 | d0,d1 | d2,d3", ids(new ClusterEngine<>(MyCluster.class).generate(docs, option)));
	}
}
