package com.syrovia.tms.trend.util;

import java.util.Comparator;

public class TermFreqCompByString implements Comparator<TermFreq>{

	/**
	 * Method compare.<br>
	 * @param termfreq1 TermFreq
	 * @param termfreq2 TermFreq
	 * @return int
	 */
	public int compare(TermFreq termfreq1, TermFreq termfreq2) {
		// Orders by term only and ignores freq. term must be non-null.
		return termfreq1.term.compareTo(termfreq2.term);
	}

}
