/*
 * Checked exception that TrendDB throws, carrying only the failing cause's message.
 */
package com.syrovia.tms.trend.db;

public class TrendException extends Exception {
	private static final long serialVersionUID = -2940413331407140810L;

	public TrendException(String msg) {
		super(msg);
	}
}
