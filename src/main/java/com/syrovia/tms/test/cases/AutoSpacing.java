/*
 * Loads a CRF spacing model from ../data/wordspace.txt and prints the fixed unspaced sentence
 * after respacing.
 */
package com.syrovia.tms.test.cases;

import kr.ac.knu.crf.CRF;

public class AutoSpacing {
	public static void main(String args[]) {
		
		CRF crf = new CRF();
		crf.load("../data/wordspace.txt");
		
		String sentence = "버락오바마의아버지가태어난나라의수도는?";
		String modify = crf.getWordSpacedString(sentence);
		
		System.out.println(modify);
		
		
	}
}
