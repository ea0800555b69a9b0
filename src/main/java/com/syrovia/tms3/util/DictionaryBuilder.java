/*
 * Builds a Lucene index of dictionary entries from several "key => values" text files and looks up
 * a key's values in it. main opens the static writer on dicPath, feeds each file through
 * indexDicKorEng in turn, then closes the writer, so indexDicKorEng depends on writer being open.
 * searchEngKor loads the finished index into memory on its first call and reuses the static
 * searcher afterwards.
 */
package com.syrovia.tms3.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

/**
 * Builds and searches the Korean-English dictionary index.
 */
public class DictionaryBuilder {
	public static IndexWriter writer = null;
	public static IndexSearcher searcher = null;
	public static String dicPath = "../data/korengdic";

	public static void main(String[] args){
		try {
			writer = new IndexWriter(FSDirectory.getDirectory(dicPath), new WhitespaceAnalyzer(), IndexWriter.MaxFieldLength.UNLIMITED);

			indexDicKorEng("../data/영한_한영_사전/electronic_dic_result_filtered.txt");
			indexDicKorEng("../data/영한_한영_사전/googleNewsEng2KorCleaned.txt");
			indexDicKorEng("../data/영한_한영_사전/foreign_dic_result_filtered.txt");
			indexDicKorEng("../data/영한_한영_사전/science_data_result_filtered.txt");
			indexDicKorEng("../data/영한_한영_사전/patent_manual_result_filtered.txt");
			indexDicKorEng("../data/영한_한영_사전/wiki_kor_eng.txt");
	
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Vector<String> searchEngKor(String key) {
	  // The index is copied into a RAMDirectory once; if that fails, searcher stays null, the
	  // method returns null, and the next call tries again.
	  if (searcher == null) {
		  try {
			  searcher = new IndexSearcher(new RAMDirectory(dicPath));
		  } catch (CorruptIndexException e) {
			  e.printStackTrace();
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
	  }
	  if (searcher != null) {
		  Vector<String> synonyms = new Vector<String>();
		  try {
			   TermQuery query = new TermQuery(new Term("key", key));
			
			   // Only the ten best-scoring documents are read; any failure during the search
			   // returns whatever values were collected so far.
			   TopDocs topDocs = searcher.search(query, null, 10);
			   ScoreDoc[] scoreDocs = topDocs.scoreDocs;
			
			   for (int d = 0; d < scoreDocs.length; d++) {
			   	   Document doc = searcher.doc(scoreDocs[d].doc);
			
			   	   String[] values = doc.get("values").split(" ");
			   	   for (String v : values) {
			   		   // Values from several documents are merged without duplicates, keeping
			   		   // first-seen order.
			   		   if (synonyms.contains(v) == false) {
			   			   synonyms.add(v);
			   		   }
			   	   }
			   }
		  } catch (Exception e) {
		  }
		  return synonyms;
	  } 
	  return null;
	}
	
	private static void indexDicKorEng(String filename) {
		try {
			BufferedReader breader = new BufferedReader(new InputStreamReader(
					new FileInputStream(filename), "UTF-8"));
			String line;
			while ((line = breader.readLine()) != null) {
				int sepKeyValues = line.indexOf("=>");
				if (sepKeyValues > -1) {
					String key = line.substring(0, sepKeyValues).trim();
					String valuesString = line.substring(sepKeyValues + "=>".length()).trim();

					Document doc = new Document();
					System.out.print(key + ":");
					
					// Values split on commas or spaces; a token containing "(disambiguation)" or
					// equal to the key is dropped, and text from its last ":" on is cut, so "apple
					// => fruit:3,apple" stores "fruit " with a trailing space.
					String[] values = valuesString.split(",| ");
					String valuesToStore = "";
					for (String value : values) {
						if (value.lastIndexOf("(disambiguation)") < 0 && !value.equals(key)) {
							if (value.lastIndexOf(":") > -1) {
								System.out.print(value.substring(0, value
										.lastIndexOf(":")) + ",");
								valuesToStore += value.substring(0, value.lastIndexOf(":")) + " ";
							} else {
								System.out.print(value + ",");
								valuesToStore += value + " ";
							}
						}
					}
					// The key goes through the whitespace analyzer, so a TermQuery in searchEngKor
					// matches one whitespace-separated word of it, while values are stored whole.
					doc.add(new Field("key", key, Field.Store.YES,
							Field.Index.ANALYZED_NO_NORMS));
					doc.add(new Field("values", valuesToStore, Field.Store.YES,
							Field.Index.NOT_ANALYZED_NO_NORMS));
					writer.addDocument(doc);
					System.out.println();
				}
			}
			breader.close();
			System.out.println("indexDicKorEng done");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
