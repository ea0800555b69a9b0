/*
 * Represents one sentence as an ordered list of Term objects plus a language code, filled through
 * the protected addTerm and setLang. Its contents are read back either as terms or flattened into
 * the tagged or chunked elements of all terms, in order.
 */
package com.syrovia.tms3.languageanalyzer;

import java.util.ArrayList;

public class Sentence {

	/**
	 * The order of addTerm calls is the order in which every getter returns elements.
	 */
	private ArrayList<Term> termList = new ArrayList<Term>();
	private String lang;
	
	protected Sentence() {

	}
	public Term[] getTerms() {
		return termList.toArray(new Term[0]);
	}
	/**
	 * Flattens the elements in term order, so those of earlier terms come first; a new array is
	 * built on each call.
	 */
	public TaggedElement[] getTaggedElements() {
		ArrayList<TaggedElement> teList = new ArrayList<TaggedElement>();
		for (int i = 0; i < termList.size(); i++) {
			TaggedElement[] tes = termList.get(i).getTaggedElements();
			for (int j = 0; j < tes.length; j++) {
				teList.add(tes[j]);
			}
		}
		return teList.toArray(new TaggedElement[0]);
	}
	public ChunkedElement[] getChunkedElements() {
		ArrayList<ChunkedElement> ceList = new ArrayList<ChunkedElement>();
		for (int i = 0; i < termList.size(); i++) {
			ChunkedElement[] ces = termList.get(i).getChunkedElements();
			for (int j = 0; j < ces.length; j++) {
				ceList.add(ces[j]);
			}
		}
		return ceList.toArray(new ChunkedElement[0]);
	}
	@Override
	public String toString() {
		// Appends each tagged element followed by a space, so a non-empty result ends in a space
		// and a sentence with no terms gives the empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < termList.size(); i++) {
			TaggedElement[] tes = termList.get(i).getTaggedElements();
			for (int j = 0; j < tes.length; j++) {
				sb.append(tes[j] + " ");
			}
		}
		return sb.toString();
	}
	protected void addTerm(Term term) {
		termList.add(term);
	}
	protected void setLang(String lang) {
    	this.lang = lang;
    }
	public String getLang() {
      return this.lang;
	}
}
