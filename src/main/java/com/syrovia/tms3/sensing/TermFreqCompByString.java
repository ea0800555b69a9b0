/*
 * Orders TermFreq rows by term alone with String.compareTo, ignoring frequency.
 */
package com.syrovia.tms3.sensing;

import java.util.Comparator;

public class TermFreqCompByString implements Comparator<TermFreq> {

	@Override
	public int compare(TermFreq termfreq1, TermFreq termfreq2) {
		return termfreq1.term.compareTo(termfreq2.term);
	}
}
