/*
 * Checked exception built only through a parameterless constructor with fixed text.
 */
package com.syrovia.tms3.exceptions;

public class ContentIsNullException extends Exception{
	
	public ContentIsNullException(){
		super("Content Is NULL");
	}

}
