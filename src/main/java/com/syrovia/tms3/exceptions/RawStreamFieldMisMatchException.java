/*
 * Checked exception with one fixed message naming two options that must agree.
 */
package com.syrovia.tms3.exceptions;

public class RawStreamFieldMisMatchException extends Exception{
	
	public RawStreamFieldMisMatchException(){
		super("RawStream Field MisMatch Check Tagger Construction Option and FeaturesExtractor Option");
	}

}
