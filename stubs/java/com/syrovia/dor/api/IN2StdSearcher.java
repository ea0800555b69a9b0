/*
 * Stand-in for the maker's search client com.syrovia.dor.api.IN2StdSearcher (not obtainable), with
 * only the members that the project calls. It searches the local Lucene 2.9 indexes of LocalEngine:
 * each addQueryEx/addRangeField condition is joined to the conditions before it by its operator
 * ("AND" or "OR"; a range is always AND); "TOKENS" means every whitespace token of the query text
 * must occur as a term of the field. Sort fields sort as strings; the returned documents give their
 * stored values of the return fields.
 */
package com.syrovia.dor.api;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;

public class IN2StdSearcher {
	private String host;
	private int port;
	private final List<String> indexes = new ArrayList<String>();
	private Query query = null;
	private final List<SortField> sortFields = new ArrayList<SortField>();
	private final List<String> returnFields = new ArrayList<String>();
	private int start = 0;
	private int count = 10;
	private long totalCount = 0;
	private final List<HashMap<String, String>> documents = new ArrayList<HashMap<String, String>>();
	private String lastError = "";

	public void setServer(String ip, int port) {
		this.host = ip;
		this.port = port;
	}

	public void addIndex(String indexName) {
		indexes.add(indexName);
	}

	public void addQueryEx(String text, String option, String field, String operator) {
		BooleanQuery tokens = new BooleanQuery();
		StringTokenizer st = new StringTokenizer(text == null ? "" : text);
		while (st.hasMoreTokens())
			tokens.add(new TermQuery(new Term(field, st.nextToken())), Occur.MUST);
		join(tokens, operator);
	}

	public void addRangeField(String field, String from, String to) {
		join(new TermRangeQuery(field, from, to, true, true), "AND");
	}

	private void join(Query q, String operator) {
		if (query == null) {
			query = q;
			return;
		}
		Occur occur = "OR".equalsIgnoreCase(operator) ? Occur.SHOULD : Occur.MUST;
		BooleanQuery joined = new BooleanQuery();
		joined.add(query, occur);
		joined.add(q, occur);
		query = joined;
	}

	public void addSortField(String field, boolean ascending) {
		sortFields.add(new SortField(field, SortField.STRING, !ascending));
	}

	/** Fields separated by '/'; the flag (the engine's highlighting) changes nothing here. */
	public void addReturnField(String fields, boolean highlight) {
		for (String f : fields.split("/"))
			if (f.length() > 0)
				returnFields.add(f);
	}

	public void setReturnPositionCount(int start, int count) {
		this.start = start;
		this.count = count;
	}

	public boolean searchDocument() {
		documents.clear();
		totalCount = 0;
		IndexReader[] readers = new IndexReader[indexes.size()];
		try {
			LocalEngine.checkServer(host, port);
			for (int i = 0; i < readers.length; i++) {
				File folder = LocalEngine.indexFolder(indexes.get(i));
				if (!IndexReader.indexExists(folder))
					throw new java.io.FileNotFoundException("no index " + indexes.get(i) + " at " + folder);
				readers[i] = IndexReader.open(FSDirectory.open(folder), true);
			}
			IndexSearcher searcher = new IndexSearcher(new MultiReader(readers));
			Query q = (query == null) ? new MatchAllDocsQuery() : query;
			int n = Math.max(1, start + count);
			TopDocs top = sortFields.isEmpty() ? searcher.search(q, null, n)
					: searcher.search(q, null, n, new Sort(sortFields.toArray(new SortField[0])));
			totalCount = top.totalHits;
			for (int i = start; i < top.scoreDocs.length && i < start + count; i++) {
				Document doc = searcher.doc(top.scoreDocs[i].doc);
				HashMap<String, String> values = new HashMap<String, String>();
				for (String f : returnFields)
					values.put(f, doc.get(f));
				documents.add(values);
			}
			searcher.close();
			return true;
		} catch (Exception e) {
			lastError = String.valueOf(e);
			return false;
		} finally {
			for (IndexReader r : readers)
				try { if (r != null) r.close(); } catch (Exception e) { }
		}
	}

	public String getLastErrorMessage() {
		return lastError;
	}

	public long getTotalDocumentCount() {
		return totalCount;
	}

	public int getDocumentCount() {
		return documents.size();
	}

	public String getValueInDocument(int i, String field) {
		return documents.get(i).get(field);
	}
}
