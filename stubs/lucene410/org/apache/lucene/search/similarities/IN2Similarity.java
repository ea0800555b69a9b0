// Stand-in for the maker's Lucene 4.10 similarity org.apache.lucene.search.similarities.IN2Similarity
// (not obtainable): its (k1, b) constructor hands on to Lucene's stock BM25Similarity.
package org.apache.lucene.search.similarities;

public class IN2Similarity extends BM25Similarity {
	public IN2Similarity(float k1, float b) {
		super(k1, b);
	}
}
