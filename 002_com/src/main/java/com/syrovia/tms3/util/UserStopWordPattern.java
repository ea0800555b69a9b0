/*
 * Reports every term as a stop word, whatever text it is given.
 */
package com.syrovia.tms3.util;

public class UserStopWordPattern {

	public boolean isPatternStopWord(String Term) {
		return true;
	}

}
