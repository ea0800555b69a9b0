/*
 * Stand-in for the LEA analyzer's dictionary matcher com.knu.lea.util.TrieSearcher (not obtainable).
 * A character trie over dictionary entries (key -> value, e.g. entity -> NE tag); search finds
 * the leftmost-longest entries in a text, not overlapping one another.
 */
package com.knu.lea.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrieSearcher {
	public static class Result {
		public final int start;
		public final int end;
		public final String key;
		public final String value;

		Result(int start, int end, String key, String value) {
			this.start = start;
			this.end = end;
			this.key = key;
			this.value = value;
		}
	}

	private static class Node {
		final Map<Character, Node> next = new HashMap<Character, Node>();
		String value;
	}

	private final Node root = new Node();

	public TrieSearcher(Map<String, String> entries) {
		for (Map.Entry<String, String> e : entries.entrySet()) {
			Node n = root;
			for (char c : e.getKey().toCharArray())
				n = n.next.computeIfAbsent(c, k -> new Node());
			n.value = e.getValue();
		}
	}

	/** Matches with start and end (exclusive) offsets in text, in text order. */
	public List<Result> search(String text) {
		List<Result> results = new ArrayList<Result>();
		int i = 0;
		while (i < text.length()) {
			Node n = root;
			int end = -1;
			String value = null;
			for (int j = i; j < text.length() && (n = n.next.get(text.charAt(j))) != null; j++) {
				if (n.value != null) {
					end = j + 1;
					value = n.value;
				}
			}
			if (end > 0) {
				results.add(new Result(i, end, text.substring(i, end), value));
				i = end;
			} else
				i++;
		}
		return results;
	}
}
