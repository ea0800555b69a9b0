/*
 * Holds one cluster: keyword, document and centroid vectors created empty, an id, a parent id and
 * an optional list of child clusters that toString prints only when set. Clusters order with
 * larger document counts first, then higher internal similarity.
 */
package com.syrovia.tms3.common;

import java.util.Iterator;
import java.util.Vector;

public class Cluster implements Comparable<Cluster>{
	public double internSimilarity = 0;
	public DocVector keywords = null;
	public DocVector documents = null;
	public DocVector centroid = null;
	public int id = 0;
	public int parentID = 0;
	public Vector<Cluster> children = null;
	public Cluster() {
		keywords = new DocVector();
		documents = new DocVector();
		centroid = new DocVector();
	}

	public String toString() {
		String string = "================================\n";
		Iterator<String> iter = keywords.keySet().iterator();
		while (iter.hasNext()) {
			iter.next();
		}
		if (children != null) {
			string += " Children:\n";
			string +=  children.toString();
			string += "------------------------------------------------\n";
		}
		string += "================================\n";
		return string;
	}

	@Override
	public int compareTo(Cluster o) {
		// Sorting ascending puts bigger clusters first: 5 documents precede 3, and equal counts
		// fall back to the higher internSimilarity first.
		if (documents.size()> o.documents.size()) return -1;
		if (documents.size()< o.documents.size()) return 1;
		if (internSimilarity > o.internSimilarity) return -1;
		if (internSimilarity < o.internSimilarity) return 1;
		return 0;
	}
}
