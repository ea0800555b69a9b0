/*
 * Holds a text with a numeric weight; the no-argument constructor sets the weight to 1.
 */
package com.syrovia.tms3.common;

public class Term {
	public String text;
	public double weight;
	
	public Term(){
		text = null;
		weight = 1;
	}
	
	public Term(String term){
		text = term;
	}
	
	public Term(String term, double weight){
		text = term;
		this.weight = weight;
	}
}
