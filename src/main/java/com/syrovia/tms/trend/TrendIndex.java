/*
 * Builds and queries one Lucene index stored under TrendConf.BASE_INDEX_DIR in the "TREND"
 * directory. dumpIndex reads a source index, optionally narrows it by a user query and a date
 * range, and reduces each document's content fields to a set of terms. It writes one TREND
 * document per source document, with the fields DOCUMENT_ID, SOURCE_ID, DATE, optional TIME and
 * CONTENTS. The date methods scan DATE terms to find the earliest and latest dates.
 * extractStopWord fills hsetStopWord, which extractFromQuery and extractMultiple then skip while
 * counting, for each query, how many matching documents hold each CONTENTS term. The reader and
 * writer are shared lazy fields; the reading methods close the reader when they finish, so the
 * next call reopens it.
 */
package com.syrovia.tms.trend;

import com.syrovia.tms.trend.data.DataCollection;
import com.syrovia.tms.trend.data.DataSource;
import com.syrovia.tms3.common.DocVector;
import com.syrovia.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.FieldSelectorResult;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ConstantScoreRangeQuery;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.OpenBitSet;

/**
 * Process-wide singleton reached through getInstance; the constructor does no work, and the index
 * handles open on first use.
 */
public class TrendIndex {
	private static TrendIndex trendIndex = null;
	/**
	 * Terms to skip during DF extraction; empty until extractStopWord runs, so extraction before
	 * it filters nothing.
	 */
	private HashSet<String> hsetStopWord = new HashSet<String>();
	private IndexReader indexReader = null;
	private IndexWriter indexWriter = null;

	/**
	 * Only creation is synchronized; the reader and writer accessors below are not, so callers
	 * must not share the instance across threads while those handles change.
	 */
	public static synchronized TrendIndex getInstance() throws Exception {
		if (trendIndex == null) {
			trendIndex = new TrendIndex();
		}
		return trendIndex;
	}

	private TrendIndex() throws Exception {

	}
	
	/**
	 * Opens the TREND index once and returns that same reader until closeIndexReader clears the
	 * field; a reader opened before a dump does not see the newly written documents until it is
	 * closed and reopened.
	 */
	public IndexReader getIndexReader() throws Exception {
		if ( indexReader == null ) {
			File dumpIndexDir = new File(TrendConf.BASE_INDEX_DIR,
			"TREND");
			indexReader = IndexReader.open(dumpIndexDir);
		}
		return indexReader;
	}
	
	public void closeIndexReader() throws Exception {
		if ( indexReader != null ) {
			indexReader.close();
			indexReader = null;
		}
	}
	
	/**
	 * The create flag is true only when the TREND directory is absent, so an existing index is
	 * appended to rather than replaced.
	 */
	public IndexWriter getIndexWriter() throws Exception {
		if ( indexWriter == null ) {
			File dumpIndexDir = new File(TrendConf.BASE_INDEX_DIR,
			"TREND");
			boolean isCreated = true;
			if (dumpIndexDir.exists()) {
				isCreated = false;
			}
			indexWriter = new IndexWriter(dumpIndexDir, new WhitespaceAnalyzer(), isCreated, IndexWriter.MaxFieldLength.UNLIMITED);
		}
		return indexWriter;
	}
	
	public void closeIndexWriter() throws Exception {
		if ( indexWriter != null ) {
			indexWriter.close();
			indexWriter = null;
		}
	}
	/**
	 * Copies documents from the source index into the TREND index. The source reader is local to
	 * this call, separate from the shared indexReader, and the shared writer is closed at the end,
	 * which commits the added documents.
	 */
	public void dumpIndex(DataSource dataSource, Calendar from, Calendar to)
			throws Exception {
		File indexDir = new File(dataSource.getPath());
		if (!(indexDir.exists())) {
			throw new Exception(indexDir.getCanonicalPath()
					+ " : Index Path does not exist.");
		}
		IndexReader reader = IndexReader.open(indexDir.getCanonicalPath());
		
		// loads only the fields needed for dumping
		final class OnlyfdLoad implements FieldSelector {
			private static final long serialVersionUID = 8287868744100485999L;
			
			private final TreeSet<String> SearchableField = new TreeSet<String>();
			
			public void add(String fld) {
				SearchableField.add(fld);
			}
			
			public FieldSelectorResult accept(String fieldName) {
				if (SearchableField.contains(fieldName)) {
					return FieldSelectorResult.LOAD;
				}
				return FieldSelectorResult.NO_LOAD;
			}
		}
		// Only the date, optional time, primary and content fields are loaded per document,
		// keeping stored-field reads small.
		OnlyfdLoad loadfld = new OnlyfdLoad();
		IndexWriter writer = getIndexWriter();
		String dateField = dataSource.getDateFieldName();
		String timeField = dataSource.getTimeFieldName();
		String primaryField = dataSource.getPrimaryFieldName();
		ArrayList<DataSource.ContentField> arrListCF = dataSource.getContents();
		loadfld.add(dateField);
		if(timeField != null)
			loadfld.add(timeField);
		
		loadfld.add(primaryField);
		for (int cfIdx = 0; cfIdx < arrListCF.size(); cfIdx++) {
			DataSource.ContentField cf = arrListCF.get(cfIdx);
			loadfld.add(cf.getFieldName());
		}
		BooleanQuery query = null;
//////////////////////// User Query /////////////////////////////		
		String queryString = dataSource.getQuery();
		try {
			if ( queryString != null && queryString.length() > 0 ) {
				// The default field is empty, so user query terms need explicit field prefixes. A
				// parse failure is logged and the dump stops with the error.
				QueryParser qp = new QueryParser("",new WhitespaceAnalyzer());
				Query userQuery = qp.parse(queryString);
				if ( query == null ) {
					query = new BooleanQuery();
				}
				query.add(userQuery, BooleanClause.Occur.MUST);
			}
		} catch(Exception e) {
			LogUtil.log(LogUtil.ERROR, "parse error user query: "+queryString);
			reader.close();
			closeIndexWriter();
			throw e;
		}
/////////////////////// Period Query ////////////////////////////		
		try {
			// Dates are compared as yyyyMMdd strings, so lexical order matches date order; a
			// missing bound uses "." or ";", which sort below and above every digit, making that
			// side open-ended. Both bounds are inclusive.
			if ( from != null || to != null ) {
				Term tStart = null;
				Term tEnd = null;
				if ( from != null ) {
					tStart = new Term(dateField, new SimpleDateFormat("yyyyMMdd").format(from.getTime()));
				} else {
					tStart = new Term(dateField, ".");
				}
				if ( to != null ) {
					tEnd = new Term(dateField, new SimpleDateFormat("yyyyMMdd").format(to.getTime()));
				} else {
					tEnd = new Term(dateField, ";");
				}
				ConstantScoreRangeQuery rangeQuery = new ConstantScoreRangeQuery(dateField, tStart.text(), tEnd.text(), true, true);
				
				if ( query == null ) {
					query = new BooleanQuery();
				}
				query.add(rangeQuery, BooleanClause.Occur.MUST);
			}
		} catch(Exception e) {
			LogUtil.log(LogUtil.ERROR, "parse error period query: "+from.toString()+","+to.toString());
		}
		// With no query, every document id up to maxDoc is visited and deleted slots are skipped.
		if ( query == null ) {
			for (int i = 0; i < reader.maxDoc(); i++) {
				if (reader.isDeleted(i)) {
					continue;
				}
				Document doc = reader.document(i, loadfld);
				Fieldable fldDate = doc.getFieldable(dateField);
				// A document missing its date, its configured time or its primary value is logged
				// and skipped, never written.
				if (fldDate == null) {
					LogUtil.log(LogUtil.WARN, dateField + " is null");
					continue;
				}
				String dateValue = fldDate.stringValue();
				String timeValue = null;
				if (timeField != null) {
					Fieldable fldTime = doc.getFieldable(timeField);
					if (fldTime == null) {
						LogUtil.log(LogUtil.WARN, timeField + " is null");
						continue;
					}
					timeValue = fldTime.stringValue();
				}
								
				Fieldable fldPrimary = doc.getFieldable(primaryField);
				if (fldPrimary == null) {
					LogUtil.log(LogUtil.WARN, primaryField + " is null");
					continue;
				}
				String documentID = fldPrimary.stringValue();
				// Terms from all content fields go into one set, so a term found in several fields
				// or lines is kept once.
				HashSet<String> hsetContent = new HashSet<String>();
				for (int cfIdx = 0; cfIdx < arrListCF.size(); cfIdx++) {
					DataSource.ContentField cf = arrListCF.get(cfIdx);
					Fieldable fldContent = doc.getFieldable(cf.getFieldName());
					if (fldContent != null) {
						hsetContent.addAll(getTermSet(fldContent.stringValue(), cf
								.getWordSplitPatter()));
					}
				}
				String contentsValue = getFilteredTerm(hsetContent);
				writeIndex(writer, dataSource.getID(), documentID, dateValue,
						timeValue, contentsValue);
				// Progress is keyed to the document id, so the first log appears at id 0 and gaps
				// from deletions still count.
				if (i % 10000 == 0)
					LogUtil.log(LogUtil.INFO, i + " dumped");
			}
		} else {
			// Matches are first gathered into a bitset, then loaded in ascending id order, so the
			// collector does no stored-field reads.
			IndexSearcher searcher = new IndexSearcher(reader);
			final OpenBitSet bits = new OpenBitSet(searcher.maxDoc());
			searcher.search(query, null, new HitCollector() {
				public void collect(int doc, float score) {
					bits.set(doc);
				}
			});
			int cnt = 0;
			// nextSetBit returns -1 when no bit is left; the idx++ moves past the bit just
			// handled.
			for (int idx = 0; ( idx = bits.nextSetBit(idx) ) > -1; idx++) {
				Document doc = reader.document(idx, loadfld);
				Fieldable fldDate = doc.getFieldable(dateField);
				if (fldDate == null) {
					LogUtil.log(LogUtil.WARN, dateField + " is null");
					continue;
				}
				String dateValue = fldDate.stringValue();
				String timeValue = null;
				if (timeField != null) {
					Fieldable fldTime = doc.getFieldable(timeField);
					if (fldTime == null) {
						LogUtil.log(LogUtil.WARN, timeField + " is null");
						continue;
					}
					timeValue = fldTime.stringValue();
				}
								
				Fieldable fldPrimary = doc.getFieldable(primaryField);
				if (fldPrimary == null) {
					LogUtil.log(LogUtil.WARN, primaryField + " is null");
					continue;
				}
				String documentID = fldPrimary.stringValue();
				HashSet<String> hsetContent = new HashSet<String>();
				for (int cfIdx = 0; cfIdx < arrListCF.size(); cfIdx++) {
					DataSource.ContentField cf = arrListCF.get(cfIdx);
					Fieldable fldContent = doc.getFieldable(cf.getFieldName());
					if (fldContent != null) {
						hsetContent.addAll(getTermSet(fldContent.stringValue(), cf
								.getWordSplitPatter()));
					}
				}
				String contentsValue = getFilteredTerm(hsetContent);
				writeIndex(writer, dataSource.getID(), documentID, dateValue,
						timeValue, contentsValue);
				// cnt counts documents that passed the field checks, including those writeIndex
				// later drops for empty content.
				cnt++;
				if (cnt % 10000 == 0)
					LogUtil.log(LogUtil.INFO, cnt + " dumped");
			}
			searcher.close();			
		}
		reader.close();
		closeIndexWriter();
	}
	
	/**
	 * Terms are enumerated in sorted order from the start of the DATE field, so the first
	 * parseable yyyyMMdd term is the earliest date; null is returned if none parses.
	 */
	public Calendar getStartDateFromIndex() throws Exception {
		Calendar cal = null;
		IndexReader reader = getIndexReader();
		String field ="DATE".intern();
		// The field checks compare by identity with the interned name, relying on Lucene interning
		// Term field names.
		TermEnum tEnum = reader.terms(new Term(field));
		do {
			Term term = tEnum.term();
			if ( term == null || term.field() != field ) {
				break;
			}
			if ( term.field().intern() == "DATE" ) {
				String dateStr = term.text();
				try {
					// Only year, month and day are set; the time of day stays that of the moment
					// getInstance was called.
					Calendar temp = Calendar.getInstance();
					temp.set(Calendar.YEAR, Integer.parseInt(dateStr.substring(0,4)));
					temp.set(Calendar.MONTH, Integer.parseInt(dateStr.substring(4,6))-1);
					temp.set(Calendar.DATE, Integer.parseInt(dateStr.substring(6,8)));
					cal = temp;
					break;
				} catch(Exception e) {
					LogUtil.log(LogUtil.ERROR, "not allowed date value : "+dateStr);
				}
			}
		} while(tEnum.next());
		closeIndexReader();
		return cal;
	}
	
	/**
	 * Walks every DATE term and keeps the last, which in sorted order is the latest date. If there
	 * is no DATE term or the last one does not parse, the error is logged and the current time is
	 * returned.
	 */
	public Calendar getEndDateFromIndex() throws Exception {
		Calendar cal = Calendar.getInstance();
		String lastDate = "";
		IndexReader reader = getIndexReader();
		String field ="DATE".intern();
		TermEnum tEnum = reader.terms(new Term(field));
		do {
			Term term = tEnum.term();
			if ( term == null || term.field() != field ) {
				break;
			}
			if ( term.field().intern() == "DATE" ) {
				lastDate = term.text();
			}
		} while(tEnum.next());
		try {
			Calendar temp = Calendar.getInstance();
			temp.set(Calendar.YEAR, Integer.parseInt(lastDate.substring(0,4)));
			temp.set(Calendar.MONTH, Integer.parseInt(lastDate.substring(4,6))-1);
			temp.set(Calendar.DATE, Integer.parseInt(lastDate.substring(6,8)));
			cal = temp;
		} catch(Exception e) {
			LogUtil.log(LogUtil.ERROR, "not allowed date value : "+lastDate);
		}
		closeIndexReader();
		return cal;
	}


	/**
	 * Documents whose joined content is empty are not added. Field values are stored only in trace
	 * mode; otherwise they are indexed but cannot be read back. The ID, source, date and time
	 * values are indexed as single untokenized terms, while CONTENTS is split by the writer's
	 * whitespace analyzer, so each space-joined term becomes one token.
	 */
	private void writeIndex(IndexWriter writer, String sourceID,
			String documentID, String dateValue, String timeValue,
			String contentValue) throws Exception {
		if (contentValue.length() < 1) {
			return;
		}
		Field.Store store;
		if ( TrendConf.TRACE_MODE ) {
			store = Field.Store.YES;
		} else {
			store = Field.Store.NO;
		}
		Document m_document = new Document();
		m_document.add(new Field("DOCUMENT_ID", documentID, store,
				Field.Index.NOT_ANALYZED_NO_NORMS));
		m_document.add(new Field("SOURCE_ID", sourceID, store,
				Field.Index.NOT_ANALYZED_NO_NORMS));
		m_document.add(new Field("DATE", dateValue, store,
				Field.Index.NOT_ANALYZED_NO_NORMS));
		if (timeValue != null) {
			m_document.add(new Field("TIME", timeValue, store,
					Field.Index.NOT_ANALYZED_NO_NORMS));
		}
		m_document.add(new Field("CONTENTS", contentValue, store,
				Field.Index.ANALYZED_NO_NORMS));
		writer.addDocument(m_document);
	}

	/**
	 * Joins the set with a trailing space after each term, in HashSet iteration order; an empty
	 * set yields an empty string, which writeIndex then drops.
	 */
	private String getFilteredTerm(HashSet<String> hsetContent) {
		StringBuffer strBuffer = new StringBuffer();
		Iterator<String> iterKeyword = hsetContent.iterator();
		while (iterKeyword.hasNext()) {
			String keyword = iterKeyword.next();
			strBuffer.append(keyword + " ");
		}
		return strBuffer.toString();
	}

	/**
	 * Each line of the content is split by the field's pattern. A line with no "/" contributes its
	 * first word. A line whose first word has a "/" after position 0 contributes the text before
	 * that slash, unless the line is one word ending in "/NC"; for example, "abc/NN def/VV" adds
	 * "abc" and a lone "abc/NC" adds nothing. All other lines go to getCandidate.
	 */
	private HashSet<String> getTermSet(String contentsValue,
			String wordSplitPattern) {
		HashSet<String> hsetWord = new HashSet<String>();
		StringTokenizer st = new StringTokenizer(contentsValue, "\n");
		while (st.hasMoreTokens()) {
			String key = st.nextToken();
			String[] arrWord = key.split(wordSplitPattern);
			int pos = arrWord[0].indexOf("/");
			// A line with no tag at all (the built Tagger's chunked string) is "chunk part part ...":
			// its first token is the chunk.
			if (key.indexOf("/") < 0) {
				hsetWord.add(arrWord[0]);
				continue;
			}
			if (pos > 0) {
				int pospos = arrWord[0].indexOf("/");
				if (pospos < 0) {
					continue;
				}
				String chunk = arrWord[0].substring(0, pospos);
				
				if (arrWord.length == 1) {
					if(!arrWord[0].endsWith("/NC"))
						hsetWord.add(chunk);
				} else {
					hsetWord.add(chunk);
				}
				continue;
			}
			String[] arrCandidateWord = getCandidate(arrWord);
			if (arrCandidateWord == null)
				continue;
			for (int i = 0; i < arrCandidateWord.length; i++) {
				hsetWord.add(arrCandidateWord[i]);
			}
		}
		return hsetWord;
	}

	/**
	 * Starts at index 1, skipping the first word, and takes the text before "/" in each later
	 * word. While each word starts with the current candidate, the longer word replaces it; when
	 * the chain breaks, the candidate is emitted. For example, [x, "ab/T", "abc/T", "d/T"] gives
	 * "abc" and "d".
	 */
	private String[] getCandidate(String[] arrSources) {
		ArrayList<String> arrListCandidate = new ArrayList<String>();
		
        try {
			String candidate = "";
			for (int i = 1; i < arrSources.length; i++) {
				int pospos = arrSources[i].indexOf("/");
				String word = arrSources[i].substring(0, pospos);
				if (i == 1) {
					candidate = word;
					continue;
				}
				if (word.startsWith(candidate)) {
					candidate = word;
				} else {
					arrListCandidate.add(candidate);
					candidate = word;
				}
			}
			if (!candidate.equals(""))
				arrListCandidate.add(candidate);
		} catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, "extract candidate word");
		}
		return arrListCandidate.toArray(new String[0]);
	}

	public void extractBySourceWeight(String outFileName, String yearMonth,
			DataCollection dataCollection, boolean isNormalize) {
	}
	

	/**
	 * Returns, for each CONTENTS term, the number of query-matching documents containing it. Terms
	 * are skipped when their index-wide docFreq is below MIN_DF_COUNT, when they are stopwords, or
	 * when they have fewer than MIN_CHUNK_COUNT delimiter-separated parts. Only counts of at least
	 * MIN_DF_COUNT are kept; for example, a term in 10 documents, 4 of them matching, gets weight
	 * 4.0.
	 */
	public DocVector extractFromQuery(Query query) throws Exception {
		DocVector docVector = new DocVector();
		IndexReader reader = getIndexReader();
		
		IndexSearcher searcher = new IndexSearcher(reader);
		// Created without a size, so the bitset grows as set is called.
		final OpenBitSet bits = new OpenBitSet();
		searcher.search(query, new HitCollector() {
			public void collect(int doc, float score) {
				bits.set(doc);
			}
		});
		
		LogUtil.log(LogUtil.INFO, "DOCUMENT Count : query("+query.toString()+") : " + bits.cardinality());
		
		String field = "CONTENTS".intern();
		int termcount = 0;
		TermDocs termDocs = reader.termDocs();
		TermEnum tEnum = reader.terms(new Term(field));
		do {
			// Inside a do-while, continue jumps to the tEnum.next() condition, so skipped terms
			// still advance the enumeration. The docFreq test runs before the field test, so the
			// loop ends at the first later-field term that passes it, or at the end of the terms.
			if(tEnum.docFreq() < TrendConf.MIN_DF_COUNT)
				continue;
			
			Term term = tEnum.term();
			if (term == null || term.field() != field) {
				break;
			}
			
			if(hsetStopWord.contains(term.text()))
				continue;
			
			if(term.text().split(TrendConf.CHUNK_DELIMITER).length < TrendConf.MIN_CHUNK_COUNT)
				continue;
			
			double dfCount = 0.0;
			// The postings are walked in full for each surviving term, and each document is tested
			// against the query bitset.
			termDocs.seek(tEnum);
			while (termDocs.next()) {
				if ( bits.get(termDocs.doc()) ) {
					dfCount += 1.0;
				}
			}
			
			termcount++;
			if (dfCount >= TrendConf.MIN_DF_COUNT ) {
				docVector.setWeight(term.text(), dfCount);
			}
		} while (tEnum.next());
		
		termDocs.close();
		tEnum.close();
		
		// The shared reader is closed here, so the next call reopens the index.
		closeIndexReader();
		searcher.close();
		searcher = null;
		return docVector;
	}

	/**
	 * Keys and values of the TreeMap iterate in the same sorted order, so the two lists stay
	 * aligned by index. Queries are then handled in batches of BUNCH_OF_EXTRACT, with the last
	 * batch taking the remainder; for example, 25 queries with a batch size of 10 run as 10, 10
	 * and 5.
	 */
	public void extractFromAnalyzeTask(AnalyzeTask analyzeTask)
													throws Exception {
		TreeMap<String, Query> hmapDFQueries = analyzeTask
				.getExtractDFQueries();
		Iterator<String> iterDFQueryNames = hmapDFQueries.keySet().iterator();
		Iterator<Query> iterDFQueries = hmapDFQueries.values().iterator();
		ArrayList<String> arrListDFQueryNames = new ArrayList<String>();
		ArrayList<Query> arrListDFQueries = new ArrayList<Query>();
		while (iterDFQueryNames.hasNext()) {
			arrListDFQueryNames.add(iterDFQueryNames.next());
			arrListDFQueries.add(iterDFQueries.next());
		}

		LogUtil.log(LogUtil.DEBUG,
				"DF Task..: ArrayList-" + arrListDFQueries.size());
		LogUtil.log(LogUtil.DEBUG,
				"DF Task..: HashMap-" + hmapDFQueries.size());

		for (int i = 0; i < hmapDFQueries.size(); i += TrendConf.BUNCH_OF_EXTRACT) {
			if (i + TrendConf.BUNCH_OF_EXTRACT < hmapDFQueries.size()) {
				extractMultiple(i, arrListDFQueryNames, arrListDFQueries,
						TrendConf.BUNCH_OF_EXTRACT);
			} else {
				extractMultiple(i, arrListDFQueryNames, arrListDFQueries,
						hmapDFQueries.size() - i);
			}

		}
	}

	/**
	 * Handles one batch with a single pass over the term dictionary, testing each posting against
	 * every query's bitset instead of rescanning the terms once per query. The term filters match
	 * those in extractFromQuery.
	 */
	private void extractMultiple(final int startIdx, ArrayList<String> arrListDFQueryNames,
			ArrayList<Query> arrListDFQueries, final int bunchOfExtraction)
			throws Exception {

		LogUtil.log(LogUtil.DEBUG, "startIdx:" + startIdx
				+ ", bunchOfExtraction:" + bunchOfExtraction);

		IndexReader reader = getIndexReader();
		
		IndexSearcher searcher = new IndexSearcher(reader);
		
		final OpenBitSet[] arrBits = new OpenBitSet[bunchOfExtraction];
		
		for (int i = 0; i < bunchOfExtraction; i++) {
			arrBits[i] = new OpenBitSet(searcher.maxDoc());
		}
		// Each query's matches are stored at its position in the batch, so arrBits[b] lines up
		// with arrListDFQueryNames at startIdx + b.
		for (int b = 0; b < bunchOfExtraction; b++) {
			final OpenBitSet bits = new OpenBitSet();
			Query query = arrListDFQueries.get(startIdx + b);
			searcher.search(query, new HitCollector() {
				public void collect(int doc, float score) {
					bits.set(doc);
				}
			});
			arrBits[b] = bits;
			LogUtil.log(LogUtil.INFO, "DOCUMENT Count : query("+query.toString()+") : " + bits.cardinality());
		}
		
		// open output stream and writer each query
		OutputStream[] arrOStream = new OutputStream[bunchOfExtraction];
		OutputStreamWriter[] arrOSWriter = new OutputStreamWriter[bunchOfExtraction];
		BufferedWriter[] arrWriter = new BufferedWriter[bunchOfExtraction];
		// The output path is built by plain concatenation, so BASE_TIMELINE_DIR must end with a
		// separator. Each file is opened with append set to false, which overwrites earlier
		// results for that query name.
		for (int k = 0; k < bunchOfExtraction; k++) {
			arrOStream[k] = new FileOutputStream(TrendConf.BASE_TIMELINE_DIR
					+ arrListDFQueryNames.get(startIdx + k)

					+ "_DF.txt", false);
			arrOSWriter[k] = new OutputStreamWriter(arrOStream[k], "UTF-8");
			arrWriter[k] = new BufferedWriter(arrOSWriter[k]);
		}

		String field = "CONTENTS".intern();
		int termcount = 0;
		TermDocs termDocs = reader.termDocs();
		TermEnum tEnum = reader.terms(new Term(field));
		do {
			
			if(tEnum.docFreq() < TrendConf.MIN_DF_COUNT)
				continue;

			Term term = tEnum.term();
			if (term == null || term.field() != field) {
				break;
			}
			if(hsetStopWord.contains(term.text()))
				continue;
			
			if(term.text().split(TrendConf.CHUNK_DELIMITER).length < TrendConf.MIN_CHUNK_COUNT)
				continue;

			double[] dfCount = new double[bunchOfExtraction];

			termDocs.seek(tEnum);
			// The cost grows with postings times batch size, which is what the batch size trades
			// against the number of term-dictionary passes.
			while (termDocs.next()) {
				for (int k = 0; k < bunchOfExtraction; k++) {
					if ( arrBits[k].get(termDocs.doc()) ) {
						dfCount[k] += 1.0;
					}
				}
			}

			termcount++;
			for (int k = 0; k < bunchOfExtraction; k++) {
				if (dfCount[k] >= TrendConf.MIN_DF_COUNT) {
					// Each line is "term:count", with the count printed as a double, for example
					// "abc:4.0".
					arrWriter[k].write(term.text() + ":" + dfCount[k] + "\n");
				}
			}
		} while (tEnum.next());

		termDocs.close();
		if (tEnum != null) {
			tEnum.close();
		}

		// close output writer and stream each query
		for (int k = 0; k < bunchOfExtraction; k++) {
			arrWriter[k].close();
			arrOSWriter[k].close();
			arrOStream[k].close();
		}
		
		closeIndexReader();
		searcher.close();
		searcher = null;
	}
	
	/**
	 * Rebuilds the stopword set from scratch: among CONTENTS terms whose index-wide docFreq
	 * reaches MIN_DF_COUNT, those TrendWordFilter marks as stopwords or rejected are added. This
	 * must run before extraction for those terms to be skipped.
	 */
	public void extractStopWord() throws Exception {
		IndexReader reader = getIndexReader();
		TrendWordFilter twFilter = TrendWordFilter.newInstance();
		hsetStopWord.clear();
		
		String field = "CONTENTS".intern();
		TermEnum tEnum = reader.terms(new Term(field));
		int i = 0;
		do {
			if(tEnum.docFreq() >= TrendConf.MIN_DF_COUNT) {				
				Term term = tEnum.term();
				if (term == null || term.field() != field) {
					break;
				}
				
				if(twFilter.isStopword(term.text())
					|| twFilter.toRejected(term.text())) {
					hsetStopWord.add(term.text());
				}
			}
			// i counts every enumerated term, including those below the threshold; the log fires
			// at counts 0, 500000 and so on, printing the value after the increment.
			if( (i++%500000) == 0) LogUtil.log(LogUtil.INFO, "process "+(i)+"~ terms");
		} while (tEnum.next());
		LogUtil.log(LogUtil.INFO, "The TREND Index has "+(i)+"'s terms");
		LogUtil.log(LogUtil.INFO, "The TREND Index has "+(hsetStopWord.size())+"'s stopwords");
		tEnum.close();
		closeIndexReader();
	}
	
}
