/*
 * Checked exception whose no-argument constructor always sets one fixed message.
 */
package com.syrovia.tms3.exceptions;

public class CategoryAlreadyExistException
extends Exception {
	public CategoryAlreadyExistException() {
	    super("Category already exists.");
	  }
	
}
