/*
 * Stand-in for the LEA analyzer's sentence splitter plug-in base com.knu.lea.api.common.SentenceSpliter
 * (not obtainable). For each document the analyzer takes newInstance(), sets message to the
 * document, calls init() and then nextSentence() until it returns null. Default: a sentence ends
 * after . ? ! or 。 followed by a space, and at each line break.
 */
package com.knu.lea.api.common;

import java.util.ArrayList;
import java.util.List;

public abstract class SentenceSpliter {
	protected String message;

	public abstract void init();

	public abstract String nextSentence();

	public abstract SentenceSpliter newInstance();

	/** The sentences of text, as this splitter's class cuts them. */
	public final List<String> split(String text) {
		SentenceSpliter s = newInstance();
		s.message = text;
		s.init();
		List<String> list = new ArrayList<String>();
		String sent;
		while ((sent = s.nextSentence()) != null)
			list.add(sent);
		return list;
	}

	public static class Default extends SentenceSpliter {
		private int pos = 0;

		public void init() {
			pos = 0;
		}

		public String nextSentence() {
			while (pos < message.length() && Character.isWhitespace(message.charAt(pos)))
				pos++;
			if (pos >= message.length())
				return null;
			int i = pos;
			for (; i < message.length(); i++) {
				char c = message.charAt(i);
				if (c == '\n' || c == '\r')
					break;
				if ((c == '.' || c == '?' || c == '!' || c == '。')
						&& (i + 1 == message.length() || Character.isWhitespace(message.charAt(i + 1)))) {
					i++;
					break;
				}
			}
			String sent = message.substring(pos, i);
			pos = i;
			return sent;
		}

		public SentenceSpliter newInstance() {
			return new Default();
		}
	}
}
