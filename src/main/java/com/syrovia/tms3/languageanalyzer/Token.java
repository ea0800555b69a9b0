/*
 * Holds one token of input: its original and lexical text, start and end offsets, a type label,
 * and alternative analyses. Each analysis is one sequence of TaggedElements. Every field is set
 * through a public setter. toString prints the type, text, offsets and analyses.
 */
package com.syrovia.tms3.languageanalyzer;

import java.util.Vector;

public class Token {
private String originalString;
private String lexicalString;
private int startPosition;
private int endPosition;
private String type;
/**
 * Null until setAnalysis runs; setAnalysis stores the caller's Vector itself, so later changes by
 * the caller show here.
 */
private Vector<Vector<TaggedElement>> analysises=null;
	public Token() {
	}
	public String getOriginalString() {
		return originalString;
	}
	public void setOriginalString(String originalString) {
		this.originalString = originalString;
	}
	public void setAnalysis(Vector<Vector<TaggedElement>> analysises) {
		this.analysises = analysises;
	}
	public Vector<Vector<TaggedElement>> getAnalysises() {
		return analysises;
	}
	public String getLexicalString() {
		return lexicalString;
	}
	public void setLexicalString(String lexicalString) {
		this.lexicalString = lexicalString;
	}
	public int getStartPosition() {
		return startPosition;
	}
	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}
	public int getEndPosition() {
		return endPosition;
	}
	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String toString()
	  {
	    // Example: "[WORD]runs:0:4" then a newline, a tab and the analyses, or "null" if none were
	    // set.
	    return "[" + type+ "]"+originalString+":"+startPosition+":"+endPosition+"\n\t"+analysises;
	  }


}
