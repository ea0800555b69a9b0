package com.syrovia.tms3.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Topic;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

/**
 * KMeans on topics of two kinds. The start means are drawn at random, but with identical vectors
 * in each kind every draw ends in the same two clusters.
 */
public class KMeansTest {

	static Topic topic(String name, String feat) {
		DocVector v = new DocVector();
		v.setWeight(feat, 1.0);
		v.setWeight(feat + "2", 2.0);
		return new Topic(name, v);
	}

	@Test
	public void twoKindsGiveTwoClusters() {
		Vector<Topic> points = new Vector<Topic>();
		Set<Topic> sports = new HashSet<Topic>(), markets = new HashSet<Topic>();
		for (int i = 0; i < 3; i++) {
			Topic s = topic("sport" + i, "goal"), m = topic("market" + i, "stock");
			sports.add(s);
			markets.add(m);
			points.add(s);
			points.add(m);
		}
		Set<Set<Topic>> clusters = new KMeans(points, 2).cluster();
		assertEquals(2, clusters.size());
		assertTrue(clusters.contains(sports));
		assertTrue(clusters.contains(markets));
	}
}
