package com.syrovia.tms3.util;

import com.syrovia.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.OpenBitSet;

public class TermExtractor {
	private ArrayList<String> arrListIndexPath = new ArrayList<String>();
	private Query query;
	
	/**
	 * 
	 * TermExtractor 색인경로 설정<br>
	 * TermExtractor가 처리할 색인 경로를 설정한다.<br>
	 * 다중 색인인 경우 여러번 호출하여 설정해야한다.<br>
	 * @param indexPath 색인경로
	 */	
	public void addIndex(String indexPath) {
		arrListIndexPath.add(indexPath);
	}
	
	/**
	 * 
	 * TermExtractor Query 설정<br>
	 * TermExtractor가 처리할 쿼리를 설정한다.<br>
	 * @param query 쿼리
	 */	
	public void setQuery(Query query) {
		this.query = query;
	}
	
	/**
	 * 
	 * 필드의 단어와 DF를 추출<br>
	 * 설정된 Index와 Query에 해당하는 문서중에서 필드의 단어와 단어의 빈도를 추출한다.<br>
	 * @param extractField 추출할 Field
	 * @param minFrequency 최소빈도
	 * @return hmap(Key: 단어, Value: DF)를 반환한다.
	 * @throws Exception 오류 발생 시 예외처리한다.
	 */
	public HashMap<String, Integer> extractTerm(String extractField, int minFrequency) throws Exception {
		HashMap<String, Integer> hmapResult = new HashMap<String, Integer>();
		IndexReader arrReader[] = new IndexReader[arrListIndexPath.size()];
		
		for (int r = 0; r < arrListIndexPath.size(); ++r) {
			try {
				arrReader[r] = IndexReader.open(arrListIndexPath.get(r));
			} catch (Exception e) {
				closeReaders(arrReader);
				throw e;
			}
		}
		
		MultiReader multiReader = new MultiReader(arrReader);
		IndexSearcher searcher = new IndexSearcher(multiReader);
		// One bit per document id of the combined reader, so ids from termDocs below index it
		// directly.
		final OpenBitSet bits = new OpenBitSet(searcher.maxDoc());
		try {
			searcher.search(query, new HitCollector() {
				public void collect(int doc, float score) {
					bits.set(doc);
				}
			});
		} catch (Exception e) {
			closeReaders(arrReader);
			throw e;
		}
		
		LogUtil.log(LogUtil.INFO, "Total Search Count for Query:" + query.toString() + ", " + bits.cardinality());
		
		// Interned so the reference comparison with term.field() below detects the end of the
		// field; Lucene field names are interned.
		String field = extractField.intern();
		
		TermDocs termDocs = multiReader.termDocs();
		// The enum starts at the first term of the field, so do-while handles it before next(); an
		// empty field stops at once.
		TermEnum tEnum = multiReader.terms(new Term(field));
		int totalTermCount = 0;
		do {
			Term term = tEnum.term();
			if (term == null || term.field() != field) break;

			totalTermCount++;

			// DF counts only documents matched by the query, not the whole index.
			int dfCount = 0;
			termDocs.seek(tEnum);
			while (termDocs.next()) {
				if (bits.get(termDocs.doc())) {
					dfCount++;
				}
			}

			// A minFrequency of zero or less also keeps terms that no matched document contains.
			if (dfCount >= minFrequency) {
				
				hmapResult.put(term.text(), dfCount);
			}
		} while (tEnum.next());
		
		LogUtil.log(LogUtil.INFO, "Total Term Count within " + field + ", " + totalTermCount);

		termDocs.close();
		tEnum.close();
		
		for (int i = 0; i < arrListIndexPath.size(); ++i) {
			arrReader[i].close();
			arrReader[i] = null;
		}
		
		searcher.close();
		searcher = null;
		
		multiReader.close();
		multiReader = null;
		
		return hmapResult;
	}
	
	private static void closeReaders(IndexReader[] readers) {
		for (int i = 0; i < readers.length; ++i) {
			if (readers[i] != null) {
				try {
					readers[i].close();
				} catch (Exception ignore) {
				}
			}
		}
	}
}
