/*
 * Pairs a term with a double frequency that add accumulates; toString always uses a colon, term
 * first.
 */
package com.syrovia.tms.trend.util;

public class TermFreq implements Comparable<TermFreq>{
	String term;
	double freq;
	
	public TermFreq(String term, double freq){
		this.term = term;
		this.freq = freq;
	}
	
	public void add(double freq){
		this.freq+=freq;
	}
	
	/**
	 * Method compareTo.<br>
	 * @param obj TermFreq
	 * @return int
	 */
	public int compareTo(TermFreq obj){
		if(freq<obj.freq) return -1;
		else if(freq>obj.freq) return 1;
		else{			
			// With equal frequencies the alphabetically earlier term ranks higher, so ("a",3) >
			// ("b",3).
			return -term.compareTo(obj.term);
		}
	}
	
	/**
	 * Method toString.<br>
	 * @return String
	 */
	public String toString() {
		return term + ":" + freq;
	}
}
