/*
 * Turns tagged text with one token per line into plain sentence lines: each line keeps only the
 * part before its first space, with underscores turned into spaces, and a blank line ends a
 * sentence; null input returns null. E.g. "New_York NNP\nis VBZ\n\nfoo X\n" gives "New York
 * is\nfoo\n".
 */
package com.syrovia.tms3.word2vec;

import java.util.StringTokenizer;

public class TermMaker {

	public TermMaker() {
	}


	public static String MakeRawStreamNewFormat(String RawStream) {

		if (RawStream == null) {
			return null;
		}
		StringBuilder ResultBuf = new StringBuilder();
		StringTokenizer tokenizer = new StringTokenizer(RawStream, "\n", true);
		StringBuilder buf = new StringBuilder();
		int ecount = 0;
		while (tokenizer.hasMoreTokens()) {
			String Token = tokenizer.nextToken();
			if (Token.length() == 1 && Token.charAt(0) == '\n') {
				++ecount; continue;
			} else {
				if (ecount >= 2 && buf.length() > 0) {
					ResultBuf.append(buf);
					ResultBuf.append('\n');
					buf.setLength(0);
				}
			}
			int len = Token.length();
			int ep = 0;
			for (; ep < len; ++ep) {
				if (Token.charAt(ep) == ' ')
					break;
			}
			String terms = Token.substring(0, ep).replaceAll("_", " ");
			if (buf.length() > 0)
				buf.append(" ");
			buf.append(terms);
			ecount = 0;
		}
		if (buf.length() > 0) {
			ResultBuf.append(buf);
			ResultBuf.append('\n');
			buf.setLength(0);
		}

		return ResultBuf.toString();
	}
}
