/*
 * Base whose subclasses fill sentencelist; getSentenceList returns that same list, not a copy.
 */
package com.syrovia.tms3.languageanalyzer;

import java.util.ArrayList;

public abstract class MakeSentence {
	
	protected final ArrayList<Sentence> sentencelist = new ArrayList<Sentence>();
	
	public ArrayList<Sentence> getSentenceList() {
		return sentencelist;
	}

}
