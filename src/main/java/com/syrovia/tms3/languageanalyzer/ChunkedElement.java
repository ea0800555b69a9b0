package com.syrovia.tms3.languageanalyzer;

/**
 * 청크의 요소에 대한 클래스로 termStr, lexStr, POS, start, end로 청 크의 각 요소를 구성한다.
 *
 */
public class ChunkedElement {

	/* term 문자열 */
	private String termStr;

	/* 원형 문자열(어근 문자열) */
	private String lexStr;

	/* 독일용 추가 */
	private String chn_lex = "";

	/* 품사 배열 */
	private String pos;

	/* 시작 위치 */
	private int start;

	/* 끝 위치 */
	private int end;

	/* 문장ID */
	private int tID;

	/**
	 * 기본 생성자
	 */
	public ChunkedElement() {

	}

	/**
	 * term 문자열을 돌려준다.
	 * 
	 * @return term 문자열
	 */
	public String getTermStr() {
		return termStr;
	}

	/**
	 * 어근 문자열을 돌려준다.
	 * 
	 * @return lexStr 어근 문자열
	 */
	public String getLexicalString() {
		return lexStr;
	}

	/*
	 * 독일용 추가 chn_lex 값을 돌려준다.
	 */
	public String getChnLex() {
		// Returns "" until setChnLex is called with a non-null argument.
		return chn_lex;
	}

	/**
	 * 품사 배열 정보를 돌려준다.
	 * 
	 * @return 품사 배열 정보
	 */
	public String getPOS() {
		return pos;
	}

	/**
	 * 원시 문자열 내의 위치를 돌려준다.
	 * 
	 * @return 원시 문자열 내의 위치
	 */
	public int getStartPosition() {
		return start;
	}

	/**
	 * 원시 문자열 내의 끝 위치를 돌려준다.
	 * 
	 * @return 원시 문자열 내의 끝 위치
	 */
	public int getEndPosition() {
		return end;
	}

	/**
	 * 청크 ID를 돌려준다.
	 * 
	 * @return 청크 ID
	 */
	public int getId() {
		return tID;
	}

	/**
	 * 입력 값을 어근 문자열로 설정한다.
	 * 
	 * @param lexStr
	 *            어근 문자열
	 */
	public void setLexStr(String lexStr) {
		this.lexStr = lexStr;
	}

	/**
	 * 입력 값을 term 문자열로 설정한다.
	 * 
	 * @param termStr
	 *            term 문자열
	 */
	public void setTermStr(String termStr) {
		this.termStr = termStr;
	}

	/**
	 * 입력 값이 null이 아니면 현재의 어근 문자열(lexStr)을 chn_lex로 설정한다.
	 * 
	 * @param chn_lex
	 *            null 여부만 검사되는 입력 문자열
	 */
	// 독일용 추가
	public void setChnLex(String chn_lex) {
		// Call setLexStr first: this stores whatever lexStr holds at this moment. If that is still
		// null, it replaces the "" default with null. Later setLexStr calls do not update chn_lex.
		if (chn_lex != null)
			this.chn_lex = lexStr;
	}

	/**
	 * 품사 배열을 설정한다.
	 * 
	 * @param pos
	 *            품사 배열
	 */
	public void setPos(String pos) {
		this.pos = pos;
	}

	/**
	 * 원시 문자열 내에서의 문자 시작 위치를 설정한다.
	 * 
	 * @param start
	 *            원시 문자열 내에서의 문자 시작 위치
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * 원시 문자열 내에서의 문자 끝 위치를 설정한다.
	 * 
	 * @param end
	 *            원시 문자열 내에서의 문자 끝 위치
	 */
	public void setEnd(int end) {
		this.end = end;
	}

	/**
	 * 청크 ID를 설정한다.
	 * 
	 * @param id
	 *            청크 ID
	 */
	public void setTID(int id) {
		tID = id;
	}

	/**
	 * 일반적으로 쓰여지는 toString메소드의 오버라이딩
	 * 
	 * @return 클래스의 상태를 표시하는 문자열
	 */
	public String toString() {
		// Unset strings print as "null". For term "Haus", lex "haus", pos "NN", start 0 and end 4
		// the result is "Haus : haus/NN:0:4".
		return termStr + " : " + lexStr + "/" + pos + ":" + start + ":" + end;
	}
}
