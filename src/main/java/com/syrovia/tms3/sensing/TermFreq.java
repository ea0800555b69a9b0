/*
 * Term with a mutable frequency. Its natural order is ascending frequency with ties in descending
 * term order, so the reversed order lists high frequencies first and ties alphabetically.
 */
package com.syrovia.tms3.sensing;

public class TermFreq implements Comparable<TermFreq> {
	String term;
	double freq;
	
	public TermFreq(String term, double freq) {
		this.term = term;
		this.freq = freq;
	}
	
	public void add(double freq){
		this.freq += freq;
	}

	@Override
	public int compareTo(TermFreq obj) {
		if (freq < obj.freq) {
			return -1;
		} else if (freq > obj.freq) {
			return 1;
		} else {
			return -term.compareTo(obj.term);
		}
	}
	
	public String toString() {
		return term + ":" + freq;
	}
}
