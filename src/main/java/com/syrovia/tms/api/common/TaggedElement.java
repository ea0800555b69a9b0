/*
 * One tagged piece of text: its lexical form, POS tag, start and end positions, id, original
 * string and parent position, printed as "lex/POS:start:end".
 */
package com.syrovia.tms.api.common;

import java.io.Serializable;

public class TaggedElement implements Serializable {
	/**
	 * Defaults to ""; the four-argument constructor keeps it when given null, but setLexicalString
	 * stores null as is.
	 */
	private String lexicalString = "";
	private String originalString = "";
	/**
	 * Null after the default constructor or a null argument; POSCheck calls equals on it, so POS
	 * must be set before POSCheck is used.
	 */
	private String POS;
	private int startPosition;
	private int endPosition;
	private int id;
	private String parentPosition = "";

	public TaggedElement() {
	}

	public TaggedElement(String strSubLexicon, String strPos, int StartPos, int EndPos) {
		if (strSubLexicon != null) {
			this.lexicalString = strSubLexicon;
		}
		this.POS = strPos;
		this.startPosition = StartPos;
		this.endPosition = EndPos;
	}

	public void setParentPosition(String position) {
		this.parentPosition = position;
	}

	public String getParentPosition() {
		return this.parentPosition;
	}

	public String getOriginalString() {
		return this.originalString;
	}

	public void setOriginalString(String strOriginal) {
		// A null argument leaves the previous value, so this string never becomes null.
		if (strOriginal != null) {
			this.originalString = strOriginal;
		}
	}

	public String getLexicalString() {
		return this.lexicalString;
	}

	public boolean LexCheck(String lex) {
		return this.lexicalString.equals(lex);
	}

	public void setLexicalString(String lexicalString) {
		this.lexicalString = lexicalString;
	}

	public String getPOS() {
		return this.POS;
	}

	public boolean POSCheck(String pos) {
		return this.POS.equals(pos);
	}

	public void setPOS(String pos) {
		this.POS = pos;
	}

	public int getStartPosition() {
		return this.startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return this.endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Example: lexical "run", POS "V", positions 0 and 3 give "run/V:0:3".
	 */
	public String toString() {
		return this.lexicalString + "/" + this.POS + ":" + this.startPosition + ":" + this.endPosition;
	}
}
