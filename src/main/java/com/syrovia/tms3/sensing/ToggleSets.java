/*
 * Ranks features that co-occur with a query. It reads the "coocs" field of the top 100 hits from
 * one Lucene index as lines of feature and weight. Each weight is rescaled by a boost from the
 * feature's underscore-part count and by its document frequency in a second index, found through
 * getDF. Each document's vector is then normalized and gathered into candidates. Finally, each
 * candidate weight is multiplied by a power of ten derived from how often the feature appeared.
 */
package com.syrovia.tms3.sensing;

import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class ToggleSets {

	/**
	 * Counts documents whose "feats" field holds the exact feature; on IOException it returns 0,
	 * which the caller turns into a frequency of 1.
	 */
	public static int getDF(IndexSearcher searcherDF, String feat) {
		try {
			// count the documents containing the feature
			Hits hits = searcherDF.search(new TermQuery(new Term("feats", feat)));

			return hits.length();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}

	}

	public static void main(String args[]) {
		String indexname = "C:/[IN2] Discovery 1.0/index/acme.patent.acmelab_topicRank";
		String indexnameDF = "C:/workplace/TMS_languageAnalyzer/indexes/acme.patent.acmelab_temp";

		String query = "이명박";
		System.out.println("Looking for : " + query);
		int totalDocCount = 0;

		long start = System.currentTimeMillis();
		Directory dir = null;
		Directory dirDF = null;
		IndexSearcher searcher = null;
		IndexSearcher searcherDF = null;
		try {
			// Build request
			BooleanQuery bq = new BooleanQuery();
			// Splits on whitespace; SHOULD clauses let a document match on any one token.
			StringTokenizer st = new StringTokenizer(query);
			while (st.hasMoreTokens()) {
				String t = st.nextToken();
				TermQuery tq = new TermQuery(new Term("term", t));
				bq.add(tq, BooleanClause.Occur.SHOULD);
			}
			System.out.println("Query submitted: " + bq);
			// Search
			dir = FSDirectory.getDirectory(indexname, false);
			dirDF = FSDirectory.getDirectory(indexnameDF, false);
			searcher = new IndexSearcher(dir);
			searcherDF = new IndexSearcher(dirDF);

			TopDocs topDocs = searcher.search(bq, 100);
			double vocabSize = 1000000;

			if (topDocs != null) {
				totalDocCount = topDocs.totalHits;
				System.out.println("There are " + totalDocCount + " documents for query:" + query);

				ScoreDoc[] hits = topDocs.scoreDocs;

				DocVector candidates = new DocVector();
				DocVector featNumberDocs = new DocVector();

				for (int i = 0; i < hits.length; i++) {
					Document luceneDoc = searcher.doc(hits[i].doc);

					String coocs = luceneDoc.get("coocs");
					if (coocs != null) {
						DocVector dv = new DocVector();
						StringTokenizer coocsToken = new StringTokenizer(coocs, "\n");
						while (coocsToken.hasMoreTokens()) {
							String token = coocsToken.nextToken();
							// boost the feature candidates according to the number of tokens
							double nbTokens = 4 - Math.pow((token.split("_").length - 3), 2);

							// Each line needs a colon; text before the last one is the feature,
							// the rest the weight.
							int sep = token.lastIndexOf(":");
							String feat = token.substring(0, sep);
							featNumberDocs.increment(feat);
							double weight = Double.parseDouble(token.substring(sep + 1));
							double df = 1 + getDF(searcherDF, feat);
							// With p = df / vocabSize the factor is -p ln p: df 1 gives about
							// 1.38e-5, so weight 0.5 with boost 4 becomes about 2.76e-5.
							dv.setWeight(feat, nbTokens * weight / df * (-(df / vocabSize) * Math.log(df / vocabSize)));
						}
						dv.normalize();

						candidates.add(dv);
					}
				}
				// apply disjunction weighting over featNumberDocs
				DocVector finalcandidates = new DocVector();
				Iterator<String> featsIter = featNumberDocs.iterator();
				while (featsIter.hasNext()) {
					String f = featsIter.next();
					double w = featNumberDocs.getWeight(f);
					// a feature seen in a single document keeps its weight
					finalcandidates.setWeight(f, candidates.getWeight(f)
							* (Math.pow(10, w - 1)));
				}

				System.out.println("After: " + finalcandidates);

				long end = System.currentTimeMillis();

				System.out.println("LocalIndexSearch and Document creation time:" + (end - start) + " ms");

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Searchers close before their directories; each helper skips null and only prints an
			// IOException, so one failed close does not stop the rest.
			closeSearcher(searcher);
			closeSearcher(searcherDF);
			closeDirectory(dir);
			closeDirectory(dirDF);
		}
	}

	private static void closeSearcher(IndexSearcher s) {
		if (s == null)
			return;
		try {
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void closeDirectory(Directory d) {
		if (d == null)
			return;
		try {
			d.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
