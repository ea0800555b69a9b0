package com.syrovia.tms3.languageanalyzer.common;

import java.io.Serializable;

public class TaggedElement implements Serializable {

	private String lexicalString = "";
	private String originalString = "";
	private String POS;
	private int startPosition;
	private int endPosition;
	private int id;
	private String parentPosition = "";

	/**
	 * Leaves POS null and both positions at zero.
	 */
	public TaggedElement() {
	}

	public TaggedElement(String strSubLexicon, String strPos, int StartPos,
			int EndPos) {
		// A null lexicon keeps the empty default; a given one is trimmed, while POS is stored as
		// given and may be null.
		if (strSubLexicon != null) {
			this.lexicalString = strSubLexicon.trim();
		}
		this.POS = strPos;
		this.startPosition = StartPos;
		this.endPosition = EndPos;
	}

	public void setParentPosition(String position) {
		this.parentPosition = position;
	}

	public String getParentPosition() {
		return parentPosition;
	}

	/**
	 * @return the originalString 'align' 된 Lexicon에 mapping 되는 소스 텍스트 스트링을 리턴한다.
	 */
	public String getOriginalString() {
		return originalString;
	}

	/**
	 * 원본 글자 setter
	 * 
	 * @param strOriginal
	 */
	public void setOriginalString(String strOriginal) {
		// A null argument is ignored and the previous value stays.
		if (strOriginal != null) {
			this.originalString = strOriginal;
		}
	}

	/**
	 * @return the lexicalString 정규화된 스트링을 리턴한다.
	 */
	public String getLexicalString() {
		return this.lexicalString;
	}

	public boolean LexCheck(String lex) {
		return lexicalString.equals(lex);
	}

	/**
	 * @param lexicalString
	 *            설정할 정규화 된 스트링을 세팅한다.
	 */
	public void setLexicalString(String lexicalString) {
		// Stored untrimmed and may be null, unlike in the constructor; a null here makes LexCheck
		// throw.
		this.lexicalString = lexicalString;
	}

	/**
	 * @return the POS 입력된 POS 값을 내보낸다
	 */
	public String getPOS() {
		return this.POS;
	}

	/**
	 * Throws NullPointerException while POS is null, as after the no-argument constructor.
	 */
	public boolean POSCheck(String pos) {
		return POS.equals(pos);
	}

	/**
	 * @param pos
	 *            the POS to set 입력된 POS 값을 세팅한다.
	 */
	public void setPOS(String pos) {
		this.POS = pos;
	}

	/**
	 * @return the startPosition 내부에 저장된 Start 위치값을 리턴한다.
	 */
	public int getStartPosition() {
		return startPosition;
	}

	/**
	 * @param startPosition
	 *            the startPosition to set Start 위치값을 세팅한다.
	 */
	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	/**
	 * @return the endPosition 내부에 저장된 End 위치값을 리턴한다.
	 */
	public int getEndPosition() {
		return endPosition;
	}

	/**
	 * @param endPosition
	 *            the endPosition to set End 위치값을 세팅한다.
	 */
	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	/**
	 * @return 아이디값을 출력한다.
	 */
	public int getId() {
		return id;
	}

	/**
	 * 아이디값을 세팅한다
	 * 
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Format is lexicon/POS:start:end, for example "run/VB:4:7".
	 */
	@Override
	public String toString() {
		return this.lexicalString + "/" + this.POS + ":" + this.startPosition
				+ ":" + this.endPosition;
	}
}
