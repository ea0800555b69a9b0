/*
 * Base for sentence parsers; subclasses fill the shared list, and getSentenceList returns that
 * same list.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms.api.common.Sentence;

import java.util.ArrayList;
import java.util.List;

public abstract class SentenceFactory {

	final protected List<Sentence> sentencelist = new ArrayList<Sentence>();

	public List<Sentence> getSentenceList() {
		return sentencelist;
	}
}
