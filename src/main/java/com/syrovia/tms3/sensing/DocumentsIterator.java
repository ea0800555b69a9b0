/*
 * Gives a static stopword test: a key counts when it is in the shared stopwords set or ends with a
 * fixed two-character suffix. main builds an iterator for an index path and calls iterate with an
 * output name.
 */
package com.syrovia.tms3.sensing;

import java.util.HashSet;

import org.apache.lucene.index.IndexReader;

public class DocumentsIterator {
	IndexReader indexReader=null;
	static HashSet<String> stopwords=new HashSet<String>();
	public DocumentsIterator(String indexname){
	}
	
	public static boolean isStopword(String key) {
		return stopwords.contains(key)|key.endsWith("\ufffd\ufffd");
	}


	
	public void iterate(String output) {
		
	}
	
	public static void main(String args[]){
		String indexname="X:/sec.patetent.sec.sait";
		DocumentsIterator dIter=new DocumentsIterator(indexname);
		dIter.iterate("sec.patetent.sec.sait.bestCoocs.txt");
	}

}
