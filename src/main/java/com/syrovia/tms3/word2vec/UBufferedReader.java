/*
 * Gives a reader one character of pushback: read() takes characters straight from the wrapped
 * reader, bypassing BufferedReader's buffer, and remembers the last one so unread() makes the next
 * read() return it again, -1 included.
 */
package com.syrovia.tms3.word2vec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class UBufferedReader extends BufferedReader {
	private Reader uIn;

	private boolean uPushedBack;
	private int uPushedBackVal;

	public UBufferedReader(Reader in) {
		super(in);
		uIn = in;
		uPushedBack = false;
		uPushedBackVal = -1;
	}

	@Override
	public int read() throws IOException {
		if (uPushedBack) {
			uPushedBack = false;
			return uPushedBackVal;
		}
		int result = uIn.read();
		uPushedBackVal = result;
		return result;
	}

	public void unread() {
		uPushedBack = true;
	}

}
