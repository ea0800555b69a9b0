package com.syrovia.tms3.ie.fst;

/**
 * A piece of a key matched in an automaton: the matched text, the output (value) found for it,
 * and its start (inclusive) and end (exclusive) indices in the key.
 */
public class Fragment {
	public String key;
	public String value;
	public int start;
	public int end;

	public Fragment(String key, String value, int start, int end) {
		this.key = key;
		this.value = value;
		this.start = start;
		this.end = end;
	}
}
