/*
 * Holds a sentence's terms and language code, and caches the flattened tagged elements of all its
 * terms. addTerm sets dirty, and getTaggedElements rebuilds the array under the same lock only
 * when dirty is set.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.languageanalyzer.common.TaggedElement;
import com.syrovia.tms3.languageanalyzer.common.Term;

import java.io.Serializable;
import java.util.ArrayList;

public class Sentence implements Serializable {
	private ArrayList<Term> termList;
	private String lang;
	private Boolean dirty;
	// for optimization
	private TaggedElement[] taggedelement = null;
	
	protected Sentence() {
		termList = new ArrayList<Term>();
		this.dirty = true;
	}
	
	/**
	 * Returns the cached array itself, so every caller shares one array until the next addTerm.
	 */
	public TaggedElement[] getTaggedElements() {
		synchronized (this) {
			if (this.dirty == true) {
				ArrayList<TaggedElement> teList = new ArrayList<TaggedElement>();
				for (int i = 0; i < this.termList.size(); i++) {
					TaggedElement[] tes = this.termList.get(i).getTaggedElements();
					for (int j = 0; j < tes.length; j++) {
						teList.add(tes[j]);
					}
				}
				this.taggedelement = teList.toArray(new TaggedElement[0]);
				this.dirty = false;
			}
		}
		return this.taggedelement;
	}
	
	/**
	 * Builds a fresh array on each call; the Term objects themselves are not copied.
	 */
	public Term[] getTerms() {
		return this.termList.toArray(new Term[0]);
	}
	
	protected void addTerm(Term term) {
		synchronized (this) {
			this.termList.add(term);
			this.dirty = true;
		}
	}
	
	protected void setLang(String lang) {
		this.lang = lang;
	}
	public String getLang() {
		return this.lang;
	}

	/**
	 * Flattens the terms directly without using the cache. Each element is followed by a space,
	 * including the last one.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.termList.size(); i++) {
			TaggedElement[] tes = this.termList.get(i).getTaggedElements();
			for (int j = 0; j < tes.length; j++) {
				sb.append(tes[j] + " ");
			}
		}
		return sb.toString();
	}
}
