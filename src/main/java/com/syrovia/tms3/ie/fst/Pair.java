package com.syrovia.tms3.ie.fst;

/**
 * A key and the output (value) an automaton gives for it.
 */
public class Pair {
	public String key;
	public String value;

	public Pair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
