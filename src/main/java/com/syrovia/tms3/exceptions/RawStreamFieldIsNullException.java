/*
 * Checked exception whose parameterless constructor sets an unchanging message string.
 */
package com.syrovia.tms3.exceptions;

public class RawStreamFieldIsNullException extends Exception{
	
	public RawStreamFieldIsNullException(){
		super("RawStream Field Is NULL");
	}

}
