/*
 * Checked exception carrying only a message, for failed TopN database writes.
 */
package com.syrovia.tms3.sensing.db;

public class TopNException extends Exception {
	public TopNException(String msg) {
		super(msg);
	}
}
