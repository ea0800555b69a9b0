/*
 * Stand-in for the maker's client com.syrovia.dor.api.IN2StdDeleter (not obtainable), with only the
 * members that the project calls. deleteDocument removes from the local index of LocalEngine every
 * document whose fields hold all the added (field, term) pairs, returns how many it removed (-1 on an
 * error) and clears the pairs for the next call.
 */
package com.syrovia.dor.api;

import java.io.File;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;

public class IN2StdDeleter {
	private String host;
	private int port;
	private String indexName;
	private BooleanQuery query = new BooleanQuery();

	public void setServer(String ip, int port) {
		this.host = ip;
		this.port = port;
	}

	public void setIndex(String indexName) {
		this.indexName = indexName;
	}

	public void addQuery(String field, String value) {
		query.add(new TermQuery(new Term(field, value)), Occur.MUST);
	}

	public int deleteDocument() {
		BooleanQuery q = query;
		query = new BooleanQuery();
		IndexReader reader = null;
		try {
			LocalEngine.checkServer(host, port);
			File folder = LocalEngine.indexFolder(indexName);
			if (!IndexReader.indexExists(folder) || q.clauses().isEmpty())
				return 0;
			reader = IndexReader.open(FSDirectory.open(folder), false);
			IndexSearcher searcher = new IndexSearcher(reader);
			ScoreDoc[] hits = searcher.search(q, null, Math.max(1, reader.maxDoc())).scoreDocs;
			for (ScoreDoc hit : hits)
				reader.deleteDocument(hit.doc);
			return hits.length;
		} catch (Exception e) {
			System.out.println("IN2StdDeleter: " + e);
			return -1;
		} finally {
			try { if (reader != null) reader.close(); } catch (Exception e) { }
		}
	}
}
