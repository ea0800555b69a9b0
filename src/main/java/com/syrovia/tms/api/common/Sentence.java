/*
 * Holds an ordered list of Terms and a language flag; toString joins every TaggedElement of every
 * Term, each followed by a space.
 */
package com.syrovia.tms.api.common;

import com.syrovia.tms3.util.TYPE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Sentence implements Serializable {
	/**
	 * getTerms returns this list itself, so callers add or remove terms directly.
	 */
	private List<Term> termList = new ArrayList<Term>();
	private long lang;

	public List<Term> getTerms() {
		return this.termList;
	}

	public void addTerm(Term term) {
		this.termList.add(term);
	}

	public void setLang(long lang) {
		this.lang = lang;
	}

	/**
	 * Resolved through TYPE.getLangStr; lang is 0 until setLang is called.
	 */
	public String getLangStr() {
		return TYPE.getLangStr(lang);
	}

	public long getLang() {
		return this.lang;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.termList.size(); i++) {
			for (TaggedElement tes : ((Term) this.termList.get(i)).getTaggedElements()) {
				sb.append(tes + " ");
			}
		}
		return sb.toString();
	}
}
